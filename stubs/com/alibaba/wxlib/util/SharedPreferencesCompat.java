// Stand-in for the messaging SDK's helper-library preferences helper (not served here).
package com.alibaba.wxlib.util;

import android.content.SharedPreferences;

public class SharedPreferencesCompat {
    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
