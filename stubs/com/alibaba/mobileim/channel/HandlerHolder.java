// Stand-in for the messaging SDK's main-thread handler holder (the SDK is not served here).
package com.alibaba.mobileim.channel;

import android.os.Handler;
import android.os.Looper;

public class HandlerHolder {
    private static final HandlerHolder INSTANCE = new HandlerHolder();
    private Handler handler;

    public static HandlerHolder getInstance() {
        return INSTANCE;
    }

    public synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
