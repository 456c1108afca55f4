/*
 * POST counterpart of the local token check. Before sending, it inspects the body parameters for
 * the placeholder sign key "dumyKey" or the placeholder web token "wrongWebToken". For either one
 * it hands a locally built 410 token-failure JSON to the callback and returns its UTF-8 bytes
 * without a network call. Otherwise the request goes to HttpRequestPost unchanged.
 */
package com.alibaba.mobileim.channel.auth;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.util.Logger;
import com.alibaba.wxlib.util.IWxCallback;
import com.alibaba.wxlib.util.http.HttpRequestPost;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 本地校验是否存在过期token的请求。 
 *
 */
public class WebTokenCheckPostRequest extends HttpRequestPost {
    
    public WebTokenCheckPostRequest(Map<String, String> body, Map<String, String> header, IWxCallback callback, String url){
        super(body, header, callback, url);
    }
    
    public WebTokenCheckPostRequest(Map<String, String> body, String url) {
        super(body, url);
            }

    /**
     * Adds nothing to the parent upload; the override only delegates.
     */
    @Override
    protected byte[] doUploadHttpPost() {
        return super.doUploadHttpPost();
    }

    @Override
    public byte[] execute() {
        // "dumyKey" is what WebTokenManager.getSignKeyAndToken returns when no sign token is
        // cached, stored or unexpired, so this catches a request carrying no valid sign key.
        if (params != null && params.containsKey("sign_key")) {
            String strSignKey = params.get("sign_key");
            if (!TextUtils.isEmpty(strSignKey) && strSignKey.equals("dumyKey")) {
                String strTokenExpired = "{\"msg\":\"token校验失败\",\"code\":410}";
                if (jsonInterpret != null) {
                    jsonInterpret.onSuccess(strTokenExpired);
                }
                try {
                    return strTokenExpired.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {

                    Logger.e("WxException", e.getMessage(), e);
                }
            }
        }
        // The web-token check runs second, so a body carrying both placeholders is answered once,
        // by the sign-key branch.
        if (params != null && params.containsKey("wx_web_token")) {
            String strWebToken = params.get("wx_web_token");
            if (!TextUtils.isEmpty(strWebToken) && strWebToken.equals("wrongWebToken")) {
                String strTokenExpired = "{\"msg\":\"token校验失败\",\"code\":410}";
                if (jsonInterpret != null) {
                    jsonInterpret.onSuccess(strTokenExpired);
                }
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
