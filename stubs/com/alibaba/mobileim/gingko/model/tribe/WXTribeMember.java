// Stand-in for the messaging SDK's group member record (the SDK is not served here): the member's
// uid is its user id.
package com.alibaba.mobileim.gingko.model.tribe;

public class WXTribeMember extends YWTribeMember {
    public WXTribeMember(String uid) {
        setUserId(uid);
    }

    public String getUid() {
        return getUserId();
    }

    public void setUid(String uid) {
        setUserId(uid);
    }
}
