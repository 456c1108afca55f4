// Stand-in for the messaging SDK's push agent (not served here): gives this device's token,
// made once and kept in SharedPreferences, and turns push on.
package com.umeng.openim;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class d {
    private static d instance;
    private final SharedPreferences prefs;

    private d(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("openim_push", Context.MODE_PRIVATE);
    }

    public static synchronized d a(Context context) {
        if (instance == null) {
            instance = new d(context);
        }
        return instance;
    }

    /** Turns push on for this device. */
    public void a() {
        prefs.edit().putBoolean("enabled", true).apply();
    }

    /** This device's token. */
    public String d() {
        String token = prefs.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_token", token).apply();
        }
        return token;
    }
}
