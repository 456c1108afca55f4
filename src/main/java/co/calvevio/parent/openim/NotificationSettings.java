package co.calvevio.parent.openim;

import com.alibaba.wxlib.util.SimpleKVStore;

/**
 * Notification switches read from SimpleKVStore, returned as ints.
 */
public class NotificationSettings {

    private static String soundKey = "need_sound";
    private static String vibrationKey = "need_vibration";


    public static int getNeedSound() {
        // Defaults to 1 when nothing is stored.
        int need = SimpleKVStore.getIntPrefs(soundKey, 1);
        return need;
    }

    public static int getNeedVibration() {
        int need = SimpleKVStore.getIntPrefs(vibrationKey, 1);
        return need;
    }
}
