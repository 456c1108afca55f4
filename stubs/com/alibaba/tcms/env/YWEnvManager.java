// Stand-in for the messaging SDK's push library environment setting (not served here): online.
package com.alibaba.tcms.env;

import android.content.Context;

public class YWEnvManager {
    public static YWEnvType getEnv(Context context) {
        return YWEnvType.ONLINE;
    }
}
