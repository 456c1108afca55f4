/*
 * Fetches a resource over GET with the web token in its parameters, either the normal resource via
 * execute2 or a separate big resource via fetchBigResource. Both paths first overwrite the token
 * with a fresh value from WebTokenManager. Both then go through WebTokenCheckGetRequest, with this
 * object as the callback.
 */
package com.alibaba.mobileim.channel.auth;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.ChannelConnection;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.Map;

/**
 * 带web token的资源请求。
 *
 */
public class WebTokenResourceRequest extends BaseTokenRequest {

    private String url;

    /**
     * Set only by the four-argument constructor and null otherwise.
     */
    private String bigResourceUrl;

    private Map<String, String> params;

    public WebTokenResourceRequest(ChannelConnection channel, String strUrl, Map<String, String> params,
            IWxCallback callback) {
        super(channel, WXType.WXAppTokenType.webToken, callback);
        initParams(strUrl, params);
    }

    public WebTokenResourceRequest(ChannelConnection channel, String strUrl, String strBigResUrl,
            Map<String, String> params,
            IWxCallback callback) {
        super(channel, WXType.WXAppTokenType.webToken, callback);
        initParams(strUrl, params);
        bigResourceUrl = strBigResUrl;
    }

    /**
     * Reads the inherited channel, so it is called only after the super constructor. The token
     * goes into the caller's map, which must not be null when a channel is present.
     */
    private void initParams(String strUrl, Map<String, String> params) {
        url = strUrl;
        this.params = params;

        String webToken = null;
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
            params.put("wx_web_token", webToken);
        }
        byte[] result = new WebTokenCheckGetRequest(url, params, this).requestResource();
        // Prefers requestBody when the base class has one, otherwise the downloaded bytes.
        return requestBody != null? requestBody : result;
    }
    
    public boolean fetchBigResource() {
        //每次请求前都重新取token，检查token有效性
        if (channel != null) {
            String webToken = WebTokenManager.instance().getWebToken(channel);
            params.put("wx_web_token", webToken);
        }
        // Returns the boolean of requestBigResource rather than bytes; bigResourceUrl is passed as
        // given.
        return new WebTokenCheckGetRequest(url, bigResourceUrl, params, this).requestBigResource();
    }

    @Override
    protected String getRequestKey() {
        return url;
    }
}
