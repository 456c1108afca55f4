// Stand-in for the messaging SDK's app constants (the SDK is not served here).
package com.alibaba.mobileim.channel.constant;

public class AppConstants {
    public static class AppIdConfig {
        public static final int DEFAULT_APP_ID = 1;
    }
}
