// Stand-in for the messaging SDK's profile card message (the SDK is not served here).
package com.alibaba.mobileim.lib.model.message;

public class ProfileCardMessage extends Message {
    private int profileType;
    private String profileCardUserId;
    private String profileCardShowName;

    public int getProfileType() {
        return profileType;
    }

    public void setProfileType(int profileType) {
        this.profileType = profileType;
    }

    public String getProfileCardUserId() {
        return profileCardUserId;
    }

    public void setProfileCardUserId(String profileCardUserId) {
        this.profileCardUserId = profileCardUserId;
    }

    public String getProfileCardShowName() {
        return profileCardShowName;
    }

    public void setProfileCardShowName(String profileCardShowName) {
        this.profileCardShowName = profileCardShowName;
    }
}
