// Stand-in for the messaging SDK's web view for template pages (the SDK is not served here): a
// WebView that hands page opening and sign-in questions to a callback.
package com.alibaba.mobileim.extra.xblink.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class XBHybridWebView extends WebView {
    private OpenH5PageCallback openH5PageCallback;

    public interface OpenH5PageCallback {
        void openH5Page(Context context, String pageURL, boolean backBtnShow);

        boolean needLogin(Context context, WebView webView);
    }

    public XBHybridWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOpenH5PageCallback(OpenH5PageCallback callback) {
        openH5PageCallback = callback;
    }
}
