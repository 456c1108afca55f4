/*
 * Holds the signed-in parent's profile with plain getters and setters. No field is converted or
 * validated, so values keep the form the server sent. The whole object is what UserPrefs stores
 * and restores as JSON.
 */
package co.calvevio.parent.entity;

import co.calvevio.parent.entity.base.BaseEntity;

/**
 * The signed-in parent: memberID is the account id sent with leave and contact requests; birthday
 * is yyyy-MM-dd.
 */
public class User extends BaseEntity {
    private String memberID;
    private String mobile;
    private String nickname;
    private String avatar;
    /**
     * Kept as text exactly as received; no allowed values are enforced here.
     */
    private String gender;
    private String birthday;

    public String getMemberID() {
        return memberID;
    }

    public void setMemberID(String memberID) {
        this.memberID = memberID;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
