// Stand-in for the messaging SDK's message setting of a contact (the SDK is not served here).
package com.alibaba.mobileim.gingko.model.settings;

public class ContactInfo {
    private final String showName;
    private final String appKey;
    private final int msgRecFlag;

    public ContactInfo(String showName, String appKey, int msgRecFlag) {
        this.showName = showName;
        this.appKey = appKey;
        this.msgRecFlag = msgRecFlag;
    }
}
