/*
 * Shows a web page, whose URL comes from newInstance's arguments, in a WebView with JavaScript and
 * DOM storage on and caching off. The URL is read in onCreate, and the page is loaded in
 * onActivityCreated once the view exists. A progress bar tracks loading and hides when the page
 * reaches 100 percent, while finished page URLs are only logged.
 */
package co.calvevio.parent.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import co.calvevio.parent.R;
import co.calvevio.parent.utils.LogUtils;
import co.calvevio.parent.view.base.BaseFragment;

public class WebFm extends BaseFragment {

    private String TAG = WebFm.class.getSimpleName();

    /**
     * Stores the URL under "Url", the key onCreate reads, so the fragment must be built through
     * this method.
     */
    public static final WebFm newInstance(String url) {
        WebFm f = new WebFm();
        Bundle args = new Bundle();
        args.putString("Url", url);
        f.setArguments(args);
        return f;
    }

    private ProgressBar loadingBar;
    private WebView webView;

    private String url;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments is set only by newInstance, so this line needs the fragment to come from
        // there.
        url = getArguments().getString("Url");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fm_web, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initView();
    }

    @SuppressLint("AddJavascriptInterface")
    private void initView() {
        loadingBar = (ProgressBar) getView().findViewById(R.id.loadingBar);
        webView = (WebView) getView().findViewById(R.id.webView);

        WebSettings ws = webView.getSettings();
        // Pages may run scripts, use DOM storage and open windows, while form data and passwords
        // are not saved.
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setSaveFormData(false);
        ws.setSavePassword(false);
        // web缓存
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Finished pages are only logged with their URL; navigation is left to the WebView itself.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtils.logDebug(TAG, "[WebView]" + url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress below 100 shows the bar at that value, e.g. 45 shows it at 45, while
                // 100 hides it.
                if (newProgress >= 100) {
                    loadingBar.setVisibility(View.GONE);
                } else {
                    loadingBar.setProgress(newProgress);
                    loadingBar.setVisibility(View.VISIBLE);
                }
            }
        });
        // Loads the URL only after the clients are set, so the first page's progress reaches the
        // bar.
        webView.loadUrl(url);
    }
}
