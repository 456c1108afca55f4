// Stand-in for the messaging SDK's entry point (the SDK is not served here): one kit per
// account for this process.
package com.alibaba.mobileim;

import android.text.TextUtils;

import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.custom.YWSDKGlobalConfig;
import com.alibaba.mobileim.utility.LoginPrefs;

import java.util.HashMap;
import java.util.Map;

public class c {
    private static final Map<String, YWIMKit> kits = new HashMap<>();
    private static boolean logEnabled = true;

    /**
     * The kit of an account, or null for an empty user id. When the global config enables auto
     * login, the kit of the account signed in last signs in again.
     */
    public static synchronized YWIMKit b(String userId, String appKey) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        YWIMKit kit = kits.get(userId);
        if (kit == null) {
            kit = new YWIMKit(userId, appKey);
            kits.put(userId, kit);
        }
        YWSDKGlobalConfig config = AdviceBinder.getAdvice(PointCutEnum.YWSDK_GLOBAL_CONFIG_POINTCUT, YWSDKGlobalConfig.class);
        if (config != null && config.enableAutoLogin() && !kit.isOnline() && userId.equals(LoginPrefs.getLoginUserId())) {
            kit.signIn(null);
        }
        return kit;
    }

    /** Turns the SDK's log output on or off. */
    public static void a(boolean enable) {
        logEnabled = enable;
    }

    static boolean isLogEnabled() {
        return logEnabled;
    }
}
