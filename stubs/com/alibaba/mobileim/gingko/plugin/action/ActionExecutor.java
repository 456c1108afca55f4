// Stand-in for the messaging SDK's template action runner (the SDK is not served here): each action
// goes to the handler its uri names; an action no handler takes is reported as error 1.
package com.alibaba.mobileim.gingko.plugin.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.List;

public class ActionExecutor {
    public static void execute(Context context, List<String> actions, IActionCallback callback) {
        if (actions == null) {
            return;
        }
        for (String action : actions) {
            Uri uri = Uri.parse(action);
            ActionHandlerRegistry.Handler handler = ActionHandlerRegistry.getInstance().find(uri.getHost());
            Intent intent = handler == null ? null : handler.toIntent(context, uri);
            if (intent != null) {
                callback.onSuccessResultIntent(0, intent);
            } else {
                callback.onError(1, action);
            }
        }
    }
}
