// Stand-in for the messaging SDK's helper-library http POST (not served here). The SDK's servers
// are not reachable from the stand-in, so a request fails as a network error (code 997) would.
package com.alibaba.wxlib.util.http;

import com.alibaba.wxlib.util.IWxCallback;

import java.util.Map;

public class HttpRequestPost {
    protected String url;
    protected Map<String, String> params;
    protected Map<String, String> header;
    protected IWxCallback jsonInterpret;

    public HttpRequestPost(Map<String, String> body, Map<String, String> header, IWxCallback callback, String url) {
        this.params = body;
        this.header = header;
        this.jsonInterpret = callback;
        this.url = url;
    }

    public HttpRequestPost(Map<String, String> body, String url) {
        this(body, null, null, url);
    }

    protected byte[] doUploadHttpPost() {
        if (jsonInterpret != null) {
            jsonInterpret.onError(997, "no server");
        }
        return null;
    }

    public byte[] execute() {
        return doUploadHttpPost();
    }
}
