/*
 * Turns the JSON reply of a file upload into a MessageItem for the wrapped callback. A nonzero
 * securityCode is reported as error 206 with the reply's securityTips or a built-in tip. Otherwise
 * biztype "WX_S" selects a media item built from the url and thumbnail in "data", and any other
 * type a file item built from the transfer server address, session and the fileId set beforehand
 * with setFileId. Replies that fail to parse become error 255, and an upstream 403 is reported as
 * 206 with the same built-in tip.
 */
package com.alibaba.mobileim.channel.auth;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.channel.util.Logger;
import com.alibaba.mobileim.channel.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件上传的回调
 */
public class UploadResultCallback implements IWxCallback {
    private static final String TAG = UploadResultCallback.class.getSimpleName();
    private IWxCallback callback;
    /**
     * Not part of the reply; it is copied into file items, so it must be set before onSuccess runs
     * to appear there.
     */
    private String fileId;

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public UploadResultCallback(IWxCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object... result) {
        // A null or empty result is reported as error 0.
        if (result != null && result.length > 0) {
            String jsonString = (String) result[0];
            Logger.d(TAG, jsonString);
            try {
                JSONObject jObj = new JSONObject(jsonString);
                if (jObj.has("securityCode") && jObj.getInt("securityCode") != 0) {
                    String securityTips = "您上传的数据可能由于安全规则被过滤了，请勿再次发送!";
                    if (jObj.has("securityTips")) {
                        securityTips = jObj.getString("securityTips");
                    }
                    if (callback != null) {
                        Logger.d(TAG, "您上传的数据可能由于安全规则被过滤了，请勿再次发送!");
                        callback.onError(206, securityTips);
                        return;
                    }
                }
                // A reply without biztype or data throws here and is reported as 255 with the
                // parser's message.
                String type = jObj.getString("biztype");
                MessageItem messageItem = null;
                if ("WX_S".equals(type)) {
                    messageItem = parseMediaMessage(jObj.getJSONObject("data"));
                } else {
                    messageItem = parseFileMessage(jObj.getJSONObject("data"));
                }
                // When parsing fails the item is null, reported as error 255 like a reply that does
                // not parse.
                if (messageItem != null) {
                    callback.onSuccess(messageItem);
                } else if (callback != null) {
                    callback.onError(255, "");
                }
            } catch (JSONException e) {
                Logger.w(TAG, e);
                Logger.e("WxException", e.getMessage(), e);
                if (callback != null) {
                    callback.onError(255, e.getMessage());
                }
            }
            return;
        }
        callback.onError(0, "");
    }

    /**
     * Needs type and url, else returns null; the thumbnail is optional and defaults to an empty
     * preview URL, and its absence is logged only for type 1.
     */
    private MessageItem parseMediaMessage(JSONObject jObj) {
        MessageItem messageItem = null;
        try {
            int type = jObj.getInt("type");
            String url = UrlUtils.normalizeUrl(jObj.getString("url"));
            String previewUrl = "";
            try {
                previewUrl = jObj.getString("thumbnail");
            } catch (JSONException e) {
                if (type == 1) {
                    Logger.w(TAG, e);
                }
            }
            previewUrl = UrlUtils.normalizeUrl(previewUrl);
            messageItem = new MessageItem();
            messageItem.setContent(url);
            messageItem.setPreviewUrl(previewUrl);
        } catch (JSONException e) {
            Logger.w(TAG, e);
            Logger.e("WxException", e.getMessage(), e);
        }
        return messageItem;
    }

    /**
     * Needs ftsip, ftsport and ssession, else returns null; filesize is copied only when present.
     */
    private MessageItem parseFileMessage(JSONObject jObj) {
        MessageItem messageItem = null;
        try {
            String serverIp = jObj.getString("ftsip");
            int serverPort = jObj.getInt("ftsport");
            String ssessionId = jObj.getString("ssession");
            messageItem = new MessageItem();
            messageItem.setServerIp(serverIp);
            messageItem.setServerPort(serverPort);
            messageItem.setSessionId(ssessionId);
            messageItem.setFileId(fileId);
            if (jObj.has("filesize")) {
                messageItem.setFileSize(jObj.getInt("filesize"));
            }
        } catch (JSONException e) {
            Logger.w(TAG, e);
            Logger.e("WxException", e.getMessage(), e);
        }
        return messageItem;
    }

    @Override
    public void onError(int errorCode, String info) {
        // Mapped to the same 206 code and tip used for a nonzero securityCode, so callers handle
        // both cases alike.
        if (errorCode == 403) {  //403为安全检查失败的errorCode
            String tips = "您上传的数据可能由于安全规则被过滤了，请勿再次发送!";
            Logger.d(TAG, tips);
            errorCode = 206;
            info = tips;
        }
        callback.onError(errorCode, info);
    }

    @Override
    public void onProgress(int progress) {
        callback.onProgress(progress);
    }
}
