// Stand-in for the messaging SDK's chatting page fragment as its template rows see it (the SDK is
// not served here): a template's link opens in the browser activity of the device.
package com.alibaba.mobileim.aop;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

public class AspectChattingFragment extends Fragment {
    public void openH5Page(String url, boolean backBtnShow) {
        if (getActivity() == null || url == null) {
            return;
        }
        try {
            getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** Template pages need no sign-in of their own here. */
    public boolean needLogin(WebView webView) {
        return false;
    }

    public void clickTemplateContent(AspectChattingFragment fragment, String url, boolean fromTemplate) {
        fragment.openH5Page(url, true);
    }
}
