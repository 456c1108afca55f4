// Stand-in for the messaging SDK's profile card codec (the SDK is not served here): reads the card's
// JSON content into the message.
package com.alibaba.mobileim.channel.message.profilecard;

import com.alibaba.mobileim.lib.model.message.ProfileCardMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileCardPacker {
    private final ProfileCardMessage message;

    public ProfileCardPacker(ProfileCardMessage message) {
        this.message = message;
    }

    /** 0 when read, -1 when the content is not a card. */
    public int unpackData(String content) {
        try {
            JSONObject json = new JSONObject(content);
            message.setProfileCardUserId(json.optString("userId"));
            message.setProfileCardShowName(json.optString("showName", null));
            message.setProfileType(json.optInt("type"));
            return 0;
        } catch (JSONException | NullPointerException e) {
            return -1;
        }
    }
}
