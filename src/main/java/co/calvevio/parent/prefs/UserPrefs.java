package co.calvevio.parent.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import co.calvevio.parent.entity.User;

import com.alibaba.fastjson.JSON;

/**
 * The signed-in parent, kept as JSON; no stored user means nobody is signed in.
 */
public class UserPrefs {
    private static final String PREFS_NAME = "user";
    private static final String KEY_USER = "user";

    private SharedPreferences prefs;

    public UserPrefs(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void saveUser(User user) {
        // apply writes to disk in the background, but loadUser sees the new value at once.
        prefs.edit().putString(KEY_USER, JSON.toJSONString(user)).apply();
    }

    /**
     * Returns null when no user is stored.
     */
    public User loadUser() {
        String json = prefs.getString(KEY_USER, null);
        return json == null ? null : JSON.parseObject(json, User.class);
    }

    public void clear() {
        // Clears every key of the "user" file, not only KEY_USER. Afterwards loadUser returns
        // null, which means signed out.
        prefs.edit().clear().apply();
    }
}
