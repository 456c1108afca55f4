/*
 * Short-circuits a GET when its URL already carries the placeholder web token. In that case it
 * answers locally with a token-failure JSON of code 410 instead of contacting the server. Any
 * other URL falls through to the normal HttpRequestGet execution.
 */
package com.alibaba.mobileim.channel.auth;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.cloud.message.CloudChatSyncUtil;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.Logger;
import com.alibaba.wxlib.util.http.HttpRequestGet;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 本地校验是否存在过期token的请求。
 *
 */
public class WebTokenCheckGetRequest extends HttpRequestGet {

    public WebTokenCheckGetRequest(String url, Map<String, String> params, IWxCallback callback) {
        super(url, params, callback);
    }

    public WebTokenCheckGetRequest(String url, String bigResUrl, Map<String, String> params, IWxCallback callback) {
        super(url, bigResUrl, params, callback);
    }

    @Override
    public byte[] execute() {
        // The check reads only the parameters parsed from url itself, and a null parse result
        // skips it.
        Map<String, String> params = CloudChatSyncUtil.parseUrlParams(this.url);
        if (params != null && params.containsKey("wx_web_token")) {
            String strWebToken = params.get("wx_web_token");
            // "wrongWebToken" is the value WebTokenManager.getWebToken returns when no unexpired
            // token exists, so this marks a request with no usable token.
            if (!TextUtils.isEmpty(strWebToken) && strWebToken.equals("wrongWebToken")) {
                String strTokenExpired = "{\"msg\":\"token校验失败\",\"code\":410}";
                if (jsonInterpret != null) {
                    jsonInterpret.onSuccess(strTokenExpired);
                }
                // If UTF-8 encoding throws, the error is logged and execution falls through to the
                // real network request.
                try {
                    return strTokenExpired.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {

                    Logger.e("WxException", e.getMessage(), e);
                }

            }
        }
        return super.execute();
    }
}
