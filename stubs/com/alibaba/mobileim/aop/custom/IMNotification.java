// Stand-in for the messaging SDK's new-message notification advice (the SDK is not served here).
package com.alibaba.mobileim.aop.custom;

import android.content.Intent;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.a;

public class IMNotification {
    public IMNotification(Pointcut pointcut) {
    }

    public int getNotificationIconResID() {
        return android.R.drawable.stat_notify_chat;
    }

    /** The notification's text; null for "sender: summary". */
    public String getNotificationTips(a conversation, YWMessage message, int count) {
        return null;
    }

    /** What a tap opens; null for the conversation's chatting page. */
    public Intent getCustomNotificationIntent(a conversation, YWMessage message, int count) {
        return null;
    }

    public boolean needQuiet(a conversation, YWMessage message) {
        return false;
    }

    public boolean needVibrator(a conversation, YWMessage message) {
        return true;
    }

    public boolean needSound(a conversation, YWMessage message) {
        return true;
    }

    public String getAppName() {
        return null;
    }

    /** A raw sound resource; 0 for the default sound. */
    public int getNotificationSoundResId() {
        return 0;
    }
}
