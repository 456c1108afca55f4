// Stand-in for the messaging SDK's channel to its service (the SDK is not served here). Tokens are
// issued locally; a settings request is answered with no stored setting, so each side keeps its
// defaults.
package com.alibaba.mobileim.channel;

import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.CascRspSiteApp;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspGetToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class ChannelManager {
    private static final ChannelManager INSTANCE = new ChannelManager();
    /** Token life in seconds. */
    static final int TOKEN_EXPIRE = 3600;

    public static ChannelManager getInstance() {
        return INSTANCE;
    }

    /** Issues a new token of the asked type and answers with it. */
    public void requestToken(ChannelConnection channel, IWxCallback callback, WXType.WXAppTokenType type,
                             int timeoutSeconds, Object extra) {
        JSONObject token = new JSONObject();
        try {
            if (type == WXType.WXAppTokenType.signToken) {
                token.put("uniqkey", UUID.randomUUID().toString());
                token.put("token", UUID.randomUUID().toString());
            } else {
                token.put("wx_web_token", UUID.randomUUID().toString());
            }
            token.put("expire", TOKEN_EXPIRE);
        } catch (JSONException e) {
            callback.onError(11, e.getMessage());
            return;
        }
        callback.onSuccess(new ImRspGetToken(0, type.getValue(), token.toString()));
    }

    /** Answers a settings request: success, with no setting stored on the service. */
    public void sendRequest(ChannelConnection channel, IWxCallback request, String requestType, Object arg,
                            int taskId) {
        if (request == null) {
            return;
        }
        JSONObject reply = new JSONObject();
        try {
            reply.put("code", 0);
            reply.put("message", "");
        } catch (JSONException e) {
            request.onError(0, "");
            return;
        }
        request.onSuccess(new CascRspSiteApp(reply.toString()));
    }
}
