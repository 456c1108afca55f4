// Stand-in for the messaging SDK's member-name helper (the SDK is not served here).
package com.alibaba.mobileim.kit.common;

import android.text.TextUtils;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.standin.MessageStore;

public class g {
    /** A group member's shown name: the nick in the group, else the contact's name, else the id. */
    public static String a(String userId, String appKey, String tribeNick) {
        if (!TextUtils.isEmpty(tribeNick)) {
            return tribeNick;
        }
        IYWContact contact = MessageStore.contact(userId);
        if (contact != null && !TextUtils.isEmpty(contact.getShowName())) {
            return contact.getShowName();
        }
        return userId;
    }
}
