/*
 * Supplies OpenIM notification behaviour from three static flags for quiet, vibration and sound,
 * so every instance and the static init share them. init enables notifications on the IMManager
 * kit and loads vibration and sound from NotificationSettings, where only a stored 1 means on;
 * with no kit it changes nothing. The instance setters overwrite the same static flags, and the
 * needQuiet, needVibrator and needSound hooks return them for every conversation and message.
 */
package co.calvevio.parent.openim.view;

import android.content.Intent;

import co.calvevio.parent.R;
import co.calvevio.parent.openim.IMManager;
import co.calvevio.parent.openim.NotificationSettings;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMNotification;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.a;

public class OpenIMNotificationHelper extends IMNotification {

    /**
     * 是否静音
     **/
    private static boolean mNeedQuiet = false;

    /**
     * 是否震动
     **/
    private static boolean mNeedVibrator = true;

    /**
     * 是否铃声
     **/
    private static boolean mNeedSound = true;

    public OpenIMNotificationHelper(Pointcut pointcut) {
        super(pointcut);
    }

    /**
     * Until this runs with a kit set, the defaults hold: not quiet, vibration and sound on. Any
     * stored value other than 1, such as 0 or 2, reads as off.
     */
    public static void init() {
        YWIMKit kit = IMManager.getInstance().getKit();
        if (kit != null) {
            kit.setEnableNotification(true);
            mNeedSound = NotificationSettings.getNeedSound() == 1;
            mNeedVibrator = NotificationSettings.getNeedVibration() == 1;
        }
    }

    public void setNeedQuiet(boolean needQuiet) {
        mNeedQuiet = needQuiet;
    }


    public void setNeedVibrator(boolean needVibrator) {
        mNeedVibrator = needVibrator;
    }

    public void setNeedSound(boolean needSound) {
        mNeedSound = needSound;
    }

    @Override
    public int getNotificationIconResID() {
        return R.mipmap.ic_launcher;
    }

    @Override
    public String getNotificationTips(a conversation, YWMessage ywMessage, int count) {
        return null;
    }

    @Override
    public Intent getCustomNotificationIntent(a conversation, YWMessage ywMessage, int count) {
        return null;
    }

    @Override
    public boolean needQuiet(a conversation, YWMessage ywMessage) {
        return mNeedQuiet;
    }

    @Override
    public boolean needVibrator(a conversation, YWMessage ywMessage) {
        return mNeedVibrator;
    }

    @Override
    public boolean needSound(a conversation, YWMessage ywMessage) {
        return mNeedSound;
    }

    @Override
    public String getAppName() {
        return "童迹";
    }

    @Override
    public int getNotificationSoundResId() {
        return 0;
    }
}
