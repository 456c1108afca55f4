// Stand-in for the messaging SDK's login preferences (the SDK is not served here): one
// SharedPreferences file; the put methods say whether the value was written.
package com.alibaba.mobileim.channel;

public class ChannelPrefs {
    public static String getString(String key) {
        return ChannelPreferences.prefs("channelPrefs").getString(key, null);
    }

    public static long getLong(String key) {
        return ChannelPreferences.prefs("channelPrefs").getLong(key, 0);
    }

    public static boolean putString(String key, String value) {
        return ChannelPreferences.prefs("channelPrefs").edit().putString(key, value).commit();
    }

    public static boolean putInt(String key, int value) {
        return ChannelPreferences.prefs("channelPrefs").edit().putInt(key, value).commit();
    }

    public static boolean putLong(String key, long value) {
        return ChannelPreferences.prefs("channelPrefs").edit().putLong(key, value).commit();
    }
}
