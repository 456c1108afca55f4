// Stand-in for the messaging SDK's template action entry (the SDK is not served here).
package com.alibaba.mobileim.gingko.plugin.action;

import android.content.Context;

import java.util.List;

public class ActionHandler {
    public static void handle(Context context, List<String> actions, IActionCallback callback) {
        ActionExecutor.execute(context, actions, callback);
    }

    public static void handleActions(Context context, List<String> actions, IActionCallback callback) {
        ActionExecutor.execute(context, actions, callback);
    }
}
