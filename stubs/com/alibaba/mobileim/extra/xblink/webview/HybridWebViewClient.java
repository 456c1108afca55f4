// Stand-in for the messaging SDK's web view client for template pages (the SDK is not served here).
package com.alibaba.mobileim.extra.xblink.webview;

import android.content.Context;
import android.webkit.WebViewClient;

public class HybridWebViewClient extends WebViewClient {
    protected final Context context;

    public HybridWebViewClient(Context context) {
        this.context = context;
    }
}
