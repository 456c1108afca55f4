// Stand-in for the messaging SDK's group of an account (the SDK is not served here): its members and
// its message settings.
package com.alibaba.mobileim.gingko.model.tribe;

import java.util.ArrayList;
import java.util.List;

public class WXTribe {
    private final long tribeId;
    private final List<WXTribeMember> members = new ArrayList<WXTribeMember>();
    private int msgFlag;
    private int atFlag;

    public WXTribe(long tribeId) {
        this.tribeId = tribeId;
    }

    public List<WXTribeMember> getMembers() {
        return members;
    }

    public void setMsgFlag(int msgFlag) {
        this.msgFlag = msgFlag;
    }

    public void setAtFlag(int atFlag) {
        this.atFlag = atFlag;
    }
}
