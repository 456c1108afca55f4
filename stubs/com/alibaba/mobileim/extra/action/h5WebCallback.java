// Stand-in for the messaging SDK's "open a web page" template action (the SDK is not served here):
// views the action's url parameter.
package com.alibaba.mobileim.extra.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.mobileim.gingko.plugin.action.ActionHandlerRegistry;

public class h5WebCallback implements ActionHandlerRegistry.Handler {
    @Override
    public Intent toIntent(Context context, Uri action) {
        String url = action.getQueryParameter("url");
        return url == null ? null : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }
}
