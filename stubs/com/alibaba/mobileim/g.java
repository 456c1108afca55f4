// Stand-in for the messaging SDK's per-account core (the SDK is not served here): holds the
// connection listeners and gives the time the conversation list compares against.
package com.alibaba.mobileim;

import com.alibaba.mobileim.login.IYWConnectionListener;

import java.util.ArrayList;
import java.util.List;

public class g {
    private final List<IYWConnectionListener> listeners = new ArrayList<>();

    public void a(IYWConnectionListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void b(IYWConnectionListener listener) {
        listeners.remove(listener);
    }

    /** The service's current time. */
    public long m() {
        return System.currentTimeMillis();
    }

    void disconnected(int state, String message) {
        for (IYWConnectionListener listener : new ArrayList<>(listeners)) {
            listener.onDisconnect(state, message);
        }
    }

    void connected() {
        for (IYWConnectionListener listener : new ArrayList<>(listeners)) {
            listener.onReConnected();
        }
    }
}
