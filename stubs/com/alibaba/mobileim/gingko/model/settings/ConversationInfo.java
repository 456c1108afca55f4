// Stand-in for the messaging SDK's account-wide message settings (the SDK is not served here).
package com.alibaba.mobileim.gingko.model.settings;

public class ConversationInfo {
    private final int receiveWwPcOL;
    private final int keepOnline;
    private final int pushWwPcOL;
    private final int nonPushAtNight;
    private final int noRemind;
    private final String start;
    private final String end;

    public ConversationInfo(int receiveWwPcOL, int keepOnline, int pushWwPcOL, int nonPushAtNight, int noRemind,
                            String start, String end) {
        this.receiveWwPcOL = receiveWwPcOL;
        this.keepOnline = keepOnline;
        this.pushWwPcOL = pushWwPcOL;
        this.nonPushAtNight = nonPushAtNight;
        this.noRemind = noRemind;
        this.start = start;
        this.end = end;
    }
}
