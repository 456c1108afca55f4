// Stand-in for the messaging SDK's template action handlers (the SDK is not served here): an action
// is a uri whose host names the handler, e.g. "wangx://h5/open?url=...".
package com.alibaba.mobileim.gingko.plugin.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class ActionHandlerRegistry {
    private static final ActionHandlerRegistry INSTANCE = new ActionHandlerRegistry();
    private final Map<String, Handler> handlers = new HashMap<String, Handler>();

    /** Turns an action into the Intent that carries it out; null when it cannot. */
    public interface Handler {
        Intent toIntent(Context context, Uri action);
    }

    public static ActionHandlerRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String name, Handler handler) {
        handlers.put(name, handler);
    }

    synchronized Handler find(String name) {
        return handlers.get(name);
    }
}
