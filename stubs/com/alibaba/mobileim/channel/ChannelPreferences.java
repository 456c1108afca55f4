// Stand-in for the messaging SDK's channel preferences (the SDK is not served here): one
// SharedPreferences file of the application.
package com.alibaba.mobileim.channel;

import android.content.Context;
import android.content.SharedPreferences;

public class ChannelPreferences {
    static SharedPreferences prefs(String name) {
        return IMChannel.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return prefs("channel").getString(key, "");
    }

    public static long getLong(String key) {
        return prefs("channel").getLong(key, 0);
    }

    public static void putString(String key, String value) {
        prefs("channel").edit().putString(key, value).apply();
    }

    public static void putLong(String key, long value) {
        prefs("channel").edit().putLong(key, value).apply();
    }
}
