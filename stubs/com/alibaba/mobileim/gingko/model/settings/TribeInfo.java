// Stand-in for the messaging SDK's message setting of a group (the SDK is not served here).
package com.alibaba.mobileim.gingko.model.settings;

public class TribeInfo {
    private final long tribeId;
    private final int msgFlag;
    private final int atFlag;

    public TribeInfo(long tribeId, int msgFlag, int atFlag) {
        this.tribeId = tribeId;
        this.msgFlag = msgFlag;
        this.atFlag = atFlag;
    }
}
