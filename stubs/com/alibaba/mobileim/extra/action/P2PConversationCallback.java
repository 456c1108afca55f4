// Stand-in for the messaging SDK's "chat with" template action (the SDK is not served here): asks
// the app to open a chat with the action's toId parameter.
package com.alibaba.mobileim.extra.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.mobileim.gingko.plugin.action.ActionHandlerRegistry;

public class P2PConversationCallback implements ActionHandlerRegistry.Handler {
    public static final String ACTION = "com.alibaba.mobileim.P2P_CONVERSATION";

    @Override
    public Intent toIntent(Context context, Uri action) {
        String toId = action.getQueryParameter("toId");
        if (toId == null) {
            return null;
        }
        return new Intent(ACTION).setPackage(context.getPackageName()).putExtra("extraUserId", toId);
    }
}
