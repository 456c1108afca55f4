/*
 * Classifies conversation ids by their string form: ids starting with "custom" are custom, and
 * exactly "sysfrdreq" or "sysTribe" are system conversations; null or empty ids are neither.
 */
package com.alibaba.mobileim.lib.model.conversation;

import android.text.TextUtils;

public class ConversationHelper {

    public static boolean isCustomConversation(String cvsId) {
        return !TextUtils.isEmpty(cvsId) && (cvsId.startsWith("custom")
                || cvsId.startsWith("custom_view_conversation"));
    }

    public static boolean isSystemConversation(String cvsId) {
        return !TextUtils.isEmpty(cvsId) && (TextUtils.equals(cvsId, "sysfrdreq") || TextUtils.equals(cvsId, "sysTribe"));
    }

}
