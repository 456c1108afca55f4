/*
 * Uploads one chunk of a file with ChunkUploader, using a web token read from WebTokenManager at
 * each attempt. The request is its own uploader callback, so results pass through
 * BaseTokenRequest.onSuccess and errors through the onError here, which refreshes the token on 410
 * and resends on 997 or 205 before passing the error on.
 */
package com.alibaba.mobileim.channel.auth;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.ChannelConnection;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.upload.ChunkPosition;
import com.alibaba.mobileim.channel.upload.ChunkUploader;
import com.alibaba.mobileim.channel.util.Logger;

import java.io.File;
import java.util.Map;

public class ChunkUploadRequest extends BaseTokenRequest {
    private static final String TAG2 = ChunkUploadRequest.class.getSimpleName();
    private File file;
    private ChunkPosition chunkPosition;
    private Map<String, String> params;
    private String requestKey;
    private int reconnectCount;

    public ChunkUploadRequest(ChannelConnection channel, String requestKey, File file,
                              Map<String, String> params, ChunkPosition chunkPosition, IWxCallback callback) {
        super(channel, WXType.WXAppTokenType.webToken, callback);
        this.chunkPosition = chunkPosition;
        this.requestKey = requestKey;
        this.file = file;
        this.params = params;
        // params must be non-null and writable; an empty or absent token gets a placeholder so the
        // parameter is present, and execute2 replaces it whenever channel is set.
        if (TextUtils.isEmpty(this.params.get("wx_web_token"))) {
            this.params.put("wx_web_token", "wrongWebToken");
        }
    }

    @Override
    public void onError(int errorCode, String info) {
        // retryWithNewToken resends after one refresh; a second 410 comes back here as 255 and is
        // passed on.
        if (errorCode == 410) {
            super.retryWithNewToken();
            Logger.d(TAG2, "token expiress, start retry.");
        } else if (errorCode == 997) {
            // Error 997 is retried up to 3 times, 205 retries included: the count goes 0 to 2 and
            // passes, and the 4th occurrence is reported.
            if (reconnectCount++ < 3) {
                Logger.w(TAG2, "reconnect for " + reconnectCount);
                execute2();
            } else {
                super.onError(errorCode, info);
            }
        } else if (errorCode == 205 && reconnectCount++ < 3) {
            //205时重新执行上传
            // Counted with 997's retries, so a 205 once the count is spent is reported.
            execute2();
        } else {
            super.onError(errorCode, info);
        }
    }

    @Override
    protected byte[] execute2() {
        // Reading the token on every attempt lets a resend after a refresh carry the new token.
        if (channel != null) {
            params.put("wx_web_token", WebTokenManager.instance().getWebToken(channel));
        }
        // A new uploader is built for each attempt; its result is what retryWithNewToken stores in
        // requestBody.
        return new ChunkUploader(requestKey, file, params, chunkPosition, this).upload();
    }

    @Override
    protected String getRequestKey() {
        return requestKey;
    }

}
