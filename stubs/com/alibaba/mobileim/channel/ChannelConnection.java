// Stand-in for the messaging SDK's signed-in channel (the SDK is not served here): who is signed in
// and the server clock, which here is the local clock.
package com.alibaba.mobileim.channel;

public class ChannelConnection {
    private String accountId;
    private String userId;
    private String extraInfo;

    public ChannelConnection(String accountId) {
        this.accountId = accountId;
        this.userId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public long getServerTime() {
        return System.currentTimeMillis();
    }
}
