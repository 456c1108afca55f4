// Stand-in for the messaging SDK's small key-value store (the SDK is not served here): values
// kept in the app's SharedPreferences.
package com.alibaba.wxlib.util;

import android.content.Context;

public class SimpleKVStore {
    public static int getIntPrefs(String key, int defaultValue) {
        if (SysUtil.sApp == null) {
            return defaultValue;
        }
        return SysUtil.sApp.getSharedPreferences("wxlib_kv", Context.MODE_PRIVATE).getInt(key, defaultValue);
    }
}
