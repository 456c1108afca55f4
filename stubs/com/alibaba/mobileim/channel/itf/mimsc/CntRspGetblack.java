// Stand-in for the messaging SDK's black list reply (the SDK is not served here).
package com.alibaba.mobileim.channel.itf.mimsc;

import java.util.ArrayList;

public class CntRspGetblack {
    private final int retcode;
    private final int timestamp;
    private final int totalCount;
    private final ArrayList<String> blackList;

    public CntRspGetblack(int retcode, int timestamp, int totalCount, ArrayList<String> blackList) {
        this.retcode = retcode;
        this.timestamp = timestamp;
        this.totalCount = totalCount;
        this.blackList = blackList;
    }

    public int getRetcode() {
        return retcode;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public ArrayList<String> getBlackList() {
        return blackList;
    }
}
