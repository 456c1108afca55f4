// Stand-in for the messaging SDK's "contact changed" reply (the SDK is not served here).
package com.alibaba.mobileim.channel.itf.mimsc;

public class CntRspChgContact {
    private final int timestamp;

    public CntRspChgContact(int timestamp) {
        this.timestamp = timestamp;
    }

    public int getTimestamp() {
        return timestamp;
    }
}
