// Stand-in for the messaging SDK's group (tribe) as one account sees it (the SDK is not served
// here). Message receive type 2 means receive and alert; 1 means receive without alert.
package com.alibaba.mobileim.gingko.model.tribe;

import java.util.List;

public class YWTribe {
    public static final int RECEIVE_AND_ALERT = 2;
    public static final int RECEIVE_NOT_ALERT = 1;

    private final long tribeId;
    private final String tribeName;
    private final List<YWTribeMember> members;
    private int msgRecType = RECEIVE_AND_ALERT;

    public YWTribe(long tribeId, String tribeName, List<YWTribeMember> members) {
        this.tribeId = tribeId;
        this.tribeName = tribeName;
        this.members = members;
    }

    public long getTribeId() {
        return tribeId;
    }

    public String getTribeName() {
        return tribeName;
    }

    public int getMemberCount() {
        return members.size();
    }

    public List<YWTribeMember> getMembers() {
        return members;
    }

    public int getMsgRecType() {
        return msgRecType;
    }

    public void setMsgRecType(int msgRecType) {
        this.msgRecType = msgRecType;
    }
}
