// Stand-in for the messaging SDK's channel globals (the SDK is not served here): the application
// the app registered through SysUtil, the app id and the channel mode.
package com.alibaba.mobileim.channel;

import android.app.Application;
import android.content.Context;

import com.alibaba.wxlib.util.SysUtil;

public class IMChannel {
    public static boolean DEBUG = false;
    private static int appId = 1;
    /** 1: the app's own process talks to the service; 2: the service runs in the same process. */
    private static int channelMode = 1;

    public static Application getApplication() {
        return SysUtil.sApp;
    }

    public static Context getAppContext() {
        return SysUtil.sApp;
    }

    public static Context getContext() {
        return SysUtil.sApp;
    }

    public static int getAppId() {
        return appId;
    }

    public static int getChannelMode() {
        return channelMode;
    }
}
