/*
 * Sends a POST whose parameters are signed against the connection before dispatch, routed through
 * WebTokenCheckPostRequest with this object as its callback. The result is the inherited
 * requestBody when that is set, and otherwise the bytes the inner request returned.
 */
package com.alibaba.mobileim.channel.auth;

import com.alibaba.mobileim.channel.ChannelConnection;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.UrlUtils;

import java.util.Map;

/**
 * 使用sign token签名参数的post请求。
 *
 */
public class SignTokenRequest extends BaseTokenRequest {

    private String url;

    private Map<String, String> params;

    public SignTokenRequest(ChannelConnection channel, String strUrl, Map<String, String> params, IWxCallback callback) {
        super(channel, WXType.WXAppTokenType.signToken,
                callback);
        this.params = params;
        url = strUrl;

    }

    @Override
    protected byte[] execute2() {
        if(channel != null){
            // Signing is skipped when there is no channel, and the map is then posted as given.
            this.params = UrlUtils.signParams(channel, this.params);
        }

        byte[] result = new WebTokenCheckPostRequest(params, null, this, url).execute();
        return requestBody != null ? requestBody : result;
    }

    @Override
    protected String getRequestKey() {
        return url;
    }
}
