// Stand-in for the messaging SDK's push library environments (not served here).
package com.alibaba.tcms.env;

public enum YWEnvType {
    ONLINE, PRE, DAILY, SANDBOX, TEST
}
