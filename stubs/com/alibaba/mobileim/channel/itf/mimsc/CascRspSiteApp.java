// Stand-in for the messaging SDK's settings reply (the SDK is not served here): the reply's JSON text.
package com.alibaba.mobileim.channel.itf.mimsc;

public class CascRspSiteApp {
    private final String rspData;

    public CascRspSiteApp(String rspData) {
        this.rspData = rspData;
    }

    public String getRspData() {
        return rspData;
    }
}
