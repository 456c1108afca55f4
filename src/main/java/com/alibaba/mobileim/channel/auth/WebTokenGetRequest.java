/*
 * Issues a GET carrying the current web token, routed through WebTokenCheckGetRequest, which
 * answers locally when the token is the placeholder. The token is refreshed from WebTokenManager
 * just before each execution.
 */
package com.alibaba.mobileim.channel.auth;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.ChannelConnection;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.Map;

public class WebTokenGetRequest extends BaseTokenRequest {

    private String url;

    private Map<String, String> params;

    public WebTokenGetRequest(ChannelConnection channel, String strUrl, Map<String, String> params, IWxCallback callback) {
        super(channel, WXType.WXAppTokenType.webToken, callback);
        url = strUrl;
        this.params = params;

        String webToken = null;
        // The token is written into the caller's map, so params must not be null whenever a
        // channel is given.
        if (channel != null) {
            webToken = WebTokenManager.instance().getWebToken(channel);
            if (TextUtils.isEmpty(webToken)) {
                this.params.put("wx_web_token", "wrongWebToken");
            } else {
                this.params.put("wx_web_token", webToken);
            }
        }
    }

    @Override
    public byte[] execute2() {
        //每次请求前都重新取token，检查token有效性
        if (channel != null) {
            String webToken = WebTokenManager.instance().getWebToken(channel);
            // Overwrites the value set in the constructor, so a token saved or expired since
            // construction is picked up.
            params.put("wx_web_token", webToken);
        }
        byte[] result = new WebTokenCheckGetRequest(url, params, this).execute();
        return requestBody != null? requestBody : result;
    }
    
    @Override
    protected String getRequestKey() {
        return url;
    }
}
