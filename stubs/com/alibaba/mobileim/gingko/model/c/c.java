// Stand-in for the messaging SDK's per-group message-receive setting (the SDK is not served
// here).
package com.alibaba.mobileim.gingko.model.c;

public class c {
    private final long tribeId;
    private final int msgRecType;

    public c(long tribeId, int msgRecType) {
        this.tribeId = tribeId;
        this.msgRecType = msgRecType;
    }

    /** The group's id. */
    public long a() {
        return tribeId;
    }

    public int getMsgRecType() {
        return msgRecType;
    }
}
