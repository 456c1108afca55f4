/*
 * Posts with the current web token through WebTokenCheckPostRequest, using extraParams as the
 * header map. On error codes 410 or 400 it asks the base class to retry with a new token instead
 * of reporting the failure.
 */
package com.alibaba.mobileim.channel.auth;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.ChannelConnection;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.Logger;

import java.util.Map;

/**
 * 使用web token的post请求，返回410或400错误码时重新申请web token，并重新发送请求。
 *
 */
public final class WebTokenPostRetryRequest extends BaseTokenRequest {

    private Map<String, String> params;

    private Map<String, String> extraParams;

    private String url;

    public WebTokenPostRetryRequest(ChannelConnection channel, String url, Map<String, String> params, Map<String, String> extraParams,
            IWxCallback callback) {
        super(channel, WXType.WXAppTokenType.webToken, callback);
        this.params = params;
        this.extraParams = extraParams;
        this.url = url;
        // The constructor reads params, so it must not be null even without a channel. An absent
        // or empty token becomes the placeholder.
        if(TextUtils.isEmpty(this.params.get("wx_web_token"))){
            this.params.put("wx_web_token", "wrongWebToken");
        }

    }

    @Override
    protected byte[] execute2() {
        if (channel != null) {
            // Refreshed on each execution, so each attempt picks up the token saved most recently.
            params.put("wx_web_token", WebTokenManager.instance().getWebToken(channel));
        }

        byte[] result = new WebTokenCheckPostRequest(params, extraParams, this, url).execute();

        return requestBody != null ? requestBody : result;
    }

    @Override
    protected String getRequestKey() {
        return url;
    }

    @Override
    public void onError(int errCode, String errMsg) {
        // 400 and 410 are both handled as token failures; 410 is also the code in the locally
        // built placeholder response.
        if (errCode == 410 || errCode == 400) {
            super.retryWithNewToken();// 使用新的web token再试一次
            Logger.d(TAG, "token expiress, start retry.");
        } else {
            super.onError(errCode, errMsg);
        }

    }
}
