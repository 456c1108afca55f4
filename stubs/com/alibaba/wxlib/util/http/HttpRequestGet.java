// Stand-in for the messaging SDK's helper-library http GET (not served here). The SDK's servers
// are not reachable from the stand-in, so a request fails as a network error (code 997) would.
package com.alibaba.wxlib.util.http;

import com.alibaba.wxlib.util.IWxCallback;

import java.util.Map;

public class HttpRequestGet {
    protected String url;
    protected String bigResUrl;
    protected Map<String, String> params;
    protected IWxCallback jsonInterpret;

    public HttpRequestGet(String url, Map<String, String> params, IWxCallback callback) {
        this.url = url;
        this.params = params;
        this.jsonInterpret = callback;
    }

    public HttpRequestGet(String url, String bigResUrl, Map<String, String> params, IWxCallback callback) {
        this(url, params, callback);
        this.bigResUrl = bigResUrl;
    }

    public byte[] execute() {
        if (jsonInterpret != null) {
            jsonInterpret.onError(997, "no server");
        }
        return null;
    }

    public byte[] requestResource() {
        return execute();
    }

    public boolean requestBigResource() {
        return execute() != null;
    }
}
