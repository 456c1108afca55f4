// Stand-in for the messaging SDK's main-thread handler (the SDK is not served here).
package com.alibaba.mobileim.channel;

import android.os.Handler;

public class HandlerManager {
    private static final HandlerManager INSTANCE = new HandlerManager();

    public static HandlerManager getInstance() {
        return INSTANCE;
    }

    public Handler getHandler() {
        return HandlerHolder.getInstance().getHandler();
    }
}
