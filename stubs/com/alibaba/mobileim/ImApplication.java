// Stand-in for the messaging SDK's application globals (the SDK is not served here): the app's
// context and its resources looked up by name, and the network state.
package com.alibaba.mobileim;

import android.content.Context;
import android.content.res.Resources;

import com.alibaba.mobileim.lib.model.httpmodel.NetWorkState;
import com.alibaba.wxlib.util.SysUtil;

public class ImApplication {
    private static final NetworkMonitor MONITOR = new NetworkMonitor();

    public static Context getContext() {
        return SysUtil.sApp;
    }

    public static Context getApplicationContext() {
        return SysUtil.sApp;
    }

    public static Resources getAppResources() {
        return getContext().getResources();
    }

    /** The id of the app's resource of this type and name; 0 when there is none. */
    public static int getResourceIdentifier(String type, String name) {
        Context context = getContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getResourceId(String type, String name) {
        return getResourceIdentifier(type, name);
    }

    public static int getIdByName(String type, String name) {
        return getResourceIdentifier(type, name);
    }

    public static int getResId(String type, String name) {
        return getResourceIdentifier(type, name);
    }

    public static NetworkMonitor getNetworkMonitor() {
        return MONITOR;
    }

    public static class NetworkMonitor {
        public NetWorkState getNetWorkState() {
            return new NetWorkState(getContext());
        }
    }
}
