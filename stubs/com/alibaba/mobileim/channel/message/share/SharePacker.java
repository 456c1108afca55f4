// Stand-in for the messaging SDK's shared-post codec (the SDK is not served here): reads the
// share's JSON content into the message.
package com.alibaba.mobileim.channel.message.share;

import com.alibaba.mobileim.lib.model.message.ShareMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class SharePacker {
    private final ShareMessage message;

    public SharePacker(ShareMessage message) {
        this.message = message;
    }

    /** 0 when read, -1 when the content is not a share. */
    public int unpackData(String content) {
        try {
            JSONObject json = new JSONObject(content);
            message.setSnsId(json.optLong("snsId"));
            message.setFeedId(json.optLong("feedId"));
            message.setShareMsgSubtype(json.optInt("subType"));
            message.setText(json.optString("text"));
            message.setTitle(json.optString("title"));
            return 0;
        } catch (JSONException | NullPointerException e) {
            return -1;
        }
    }
}
