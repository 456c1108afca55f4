// Stand-in for the messaging SDK's network state (the SDK is not served here): read from the
// system's connectivity service.
package com.alibaba.mobileim.lib.model.httpmodel;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkState {
    private final NetworkInfo info;

    public NetWorkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        info = manager == null ? null : manager.getActiveNetworkInfo();
    }

    public boolean isDisconnected() {
        return info == null || !info.isConnected();
    }

    public boolean isMobileNetwork() {
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
