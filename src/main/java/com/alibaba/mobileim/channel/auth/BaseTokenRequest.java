/*
 * Wraps a token-authenticated request so that an expired token is refreshed once and the request
 * is sent again. A subclass sends the request in execute2 and passes this object as the network
 * callback. onSuccess reads the JSON reply, forwards good results to the caller's callback, maps
 * failures to onError and calls retryWithNewToken on the expiry codes. All requests of one token
 * type share a TokenWaiter, so one of them asks ChannelManager for a new token through
 * TokenCallback, which stores it in WebTokenManager and wakes the others, and then each request
 * sends itself again.
 */
package com.alibaba.mobileim.channel.auth;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.ChannelConnection;
import com.alibaba.mobileim.channel.ChannelManager;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspGetToken;
import com.alibaba.mobileim.channel.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Token请求。处理请求失败或者token失效的情况
 *
 */
abstract class BaseTokenRequest implements IWxCallback, Runnable {
    protected static final String TAG = BaseTokenRequest.class.getSimpleName();

    /**
     * The caller's callback; it may be null, in which case progress and errors are dropped and
     * onSuccess goes straight to onError(11, "").
     */
    private IWxCallback callback;
    private TokenWaiter tokenWaiter;

    protected ChannelConnection channel;
    private WXType.WXAppTokenType tokenType;
    /**
     * Set once a refresh has run, so a second expiry is reported as 255 instead of refreshing
     * again.
     */
    private boolean retried;
    /**
     * Holds what execute2 returns when retryWithNewToken calls it again.
     */
    protected byte[] requestBody;

    protected BaseTokenRequest(ChannelConnection channel, WXType.WXAppTokenType tokenType, IWxCallback callback) {
        this.channel = channel;
        this.callback = callback;
        this.tokenType = tokenType;

        // The same instance serves every request of this token type, which is what lets their
        // refreshes wait on one another.
        tokenWaiter = TokenWaiter.getInstance(tokenType);
    }

    protected abstract byte[] execute2();

    protected abstract String getRequestKey();

    /**
     * Receives the reply to the token fetch started in retryWithNewToken. The token field of
     * ImRspGetToken is itself a JSON string: a wx_web_token key is saved as the web token,
     * otherwise a uniqkey plus token pair is saved as a sign token, each with its expire value (0
     * when absent, by optInt).
     */
    private class TokenCallback implements IWxCallback {

        @Override
        public void onSuccess(Object... result) {
            if (result != null && result.length == 1) {
                ImRspGetToken imRspGetToken = (ImRspGetToken) result[0];
                if (imRspGetToken != null) {
                    Logger.d(TAG, "ReqGetToken retcode:" + imRspGetToken.getRetcode() + " type:"
                            + imRspGetToken.getType());
                }
                if (imRspGetToken != null) {
                    String tokenResult = imRspGetToken.getToken();
                    if (!TextUtils.isEmpty(tokenResult)) {
                        try {
                            JSONObject jsonTokenRet = new JSONObject(tokenResult);
                            if (jsonTokenRet != null) {
                                if (jsonTokenRet.has("wx_web_token")) {
                                    String wx_web_token = jsonTokenRet.getString("wx_web_token");
                                    int expire = jsonTokenRet.optInt("expire");
                                    WebTokenManager.instance().saveWebToken(channel, wx_web_token, expire);
                                } else if (jsonTokenRet.has("uniqkey") && jsonTokenRet.has("token")) {
                                    if (channel != null) {
                                        String uniqkey = jsonTokenRet.optString("uniqkey");
                                        String token = jsonTokenRet.optString("token");
                                        int expire = jsonTokenRet.optInt("expire");
                                        WebTokenManager.instance().saveSignToken(channel, uniqkey, token, expire);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            Logger.e("WxException", e.getMessage(), e);
                        }
                    }
                }
            }

            // Waiters are woken whether or not a token was parsed, so a bad reply never leaves
            // them waiting out the full timeout.
            try {
                tokenWaiter.notifyWaiters();
            } catch (InterruptedException e) {
                Logger.e("WxException", e.getMessage(), e);
            }
        }

        @Override
        public void onProgress(int progress) {

        }

        @Override
        public void onError(int code, String info) {
            Logger.d(TAG, "ReqGetToken onError:" + code + " " + info);

            // Wakes waiters on failure too, so they resend at once with whatever token is stored
            // instead of waiting 10 seconds.
            try {
                tokenWaiter.notifyWaiters();
            } catch (InterruptedException e) {
                Logger.e("WxException", e.getMessage(), e);
            }
        }

    }

    @Override
    public void onSuccess(Object... result) {
        // Anything other than one result with a callback present, and any reply that fails to
        // parse as JSON, ends in onError(11, "") at the bottom.
        if (callback != null && result != null && result.length == 1) {
            String jsonString = (String) result[0];
            Logger.i(TAG, getRequestKey() + "  result:" + jsonString);
            if (TextUtils.isEmpty(jsonString)) {
                onError(11, "");
                return;
            }
            try {
                JSONObject jObj = new JSONObject(jsonString);
                if (jObj != null) {
                    // Two reply shapes: with "code", 410 means an expired token; with "retCode", 1
                    // does; in both, 0 and 200 mean success. For {"code":500,"msg":"busy"} the
                    // result is onError(500, "busy"), and "data" is preferred over "msg" when both
                    // exist. Since onError can be overridden, subclasses see these codes too.
                    if (jObj.has("code")) {
                        int code = jObj.getInt("code");
                        if (code != 200 && code != 0) {
                            if (410 == code) {
                                retryWithNewToken();
                            } else {
                                String info = "";
                                if (jObj.has("data")) {
                                    info = jObj.getString("data");
                                } else if (jObj.has("msg")) {
                                    info = jObj.getString("msg");
                                }
                                onError(code, info);
                            }
                            return;
                        }
                        callback.onSuccess(jsonString);
                    } else if (jObj.has("retCode")) {
                        int code = jObj.getInt("retCode");
                        if (code != 0 && code != 200) {
                            if (1 == code)//token expires
                            {
                                retryWithNewToken();
                            } else {
                                String info = "";
                                if (jObj.has("data")) {
                                    info = jObj.getString("data");
                                } else if (jObj.has("msg")) {
                                    info = jObj.getString("msg");
                                }
                                onError(code, info);
                            }
                            return;
                        }
                        callback.onSuccess(jsonString);
                    } else {
                        callback.onSuccess(jsonString);
                    }
                    return;
                }
            } catch (JSONException e) {
                Logger.w(TAG, e);
            }
        }
        onError(11, "");
    }

    @Override
    public void onProgress(int progress) {
        if (callback != null) {
            callback.onProgress(progress);
        }
    }


    @Override
    public void onError(int errorCode, String info) {
        if (callback != null) {
            callback.onError(errorCode, info);
        }
    }

    /**
     * 当token超时或失效的错误时,使用异步获取token 再重试请求
     */
    protected void retryWithNewToken() {
        // Blocks the calling thread: the winner of tryAcquire starts the token fetch and then
        // waits up to 10 seconds in awaitNotify, while a loser has already waited up to 10 seconds
        // inside tryAcquire. Either way the request is then sent once more with the stored token.
        // An interrupt is logged and the resend still happens.
        if (retried) {
            onError(255, "");
            return;
        }
        try {
            boolean acquire = tokenWaiter.tryAcquire();
            if (acquire) {
                Logger.d(TAG, "ReqGetToken retry:" + getRequestKey());
                ChannelManager.getInstance().requestToken(channel, new TokenCallback(), tokenType, 10, null);
                tokenWaiter.awaitNotify();
            }
        } catch (InterruptedException e) {
            Logger.w(TAG, e);
            Logger.e("WxException", e.getMessage(), e);
        }
        // Marked before resending so that an expiry in the new reply takes the 255 branch above.
        retried = true;
        requestBody = execute2();
    }

    @Override
    public void run() {
        // Lets the request be started on another thread; the returned body is discarded here.
        execute2();
    }
}
