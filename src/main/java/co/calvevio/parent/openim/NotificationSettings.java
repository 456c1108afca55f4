package co.calvevio.parent.openim;

import com.alibaba.wxlib.util.SimpleKVStore;

/**
 * Reads the sound and vibration switches as ints from SimpleKVStore. Each defaults to 1 when
 * nothing is stored under need_sound or need_vibration.
 */
public class NotificationSettings {

    private static String soundKey = "need_sound";
    private static String vibrationKey = "need_vibration";


    public static int getNeedSound() {
        return SimpleKVStore.getIntPrefs(soundKey, 1);
    }

    public static int getNeedVibration() {
        return SimpleKVStore.getIntPrefs(vibrationKey, 1);
    }
}
