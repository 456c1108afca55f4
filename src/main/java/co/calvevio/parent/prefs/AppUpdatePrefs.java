package co.calvevio.parent.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The version code the user chose not to update to; 0 when none was skipped.
 */
public class AppUpdatePrefs {
    private static final String PREFS_NAME = "app_update";
    private static final String KEY_IGNORE_VERSION = "ignore_version";

    private SharedPreferences prefs;

    public AppUpdatePrefs(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void saveIgnoreVersion(long versionCode) {
        prefs.edit().putLong(KEY_IGNORE_VERSION, versionCode).apply();
    }

    public long loadIgnoreVersion() {
        // 0 is both the default and "nothing skipped". For example, an offered code of 12 against
        // a saved 12 means the user skipped it.
        return prefs.getLong(KEY_IGNORE_VERSION, 0);
    }
}
