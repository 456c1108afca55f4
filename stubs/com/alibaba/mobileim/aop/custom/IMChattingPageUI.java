// Stand-in for the messaging SDK's chatting-page look advice (the SDK is not served here).
package com.alibaba.mobileim.aop.custom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.a;

public class IMChattingPageUI {
    public IMChattingPageUI(Pointcut pointcut) {
    }

    /** Bubble of a message; 0 for the default, -1 for none. */
    public int getMsgBackgroundResId(a conversation, YWMessage message, boolean isSelfMessage) {
        return 0;
    }

    /** 0 for the default background. */
    public int getChattingBackgroundResId() {
        return 0;
    }

    public boolean needRoundChattingImage() {
        return true;
    }

    public float getRoundRadiusDps() {
        return 0;
    }

    public Bitmap processBitmapOfLeftImageMsg(Bitmap bitmap) {
        return bitmap;
    }

    public Bitmap processBitmapOfRightImageMsg(Bitmap bitmap) {
        return bitmap;
    }

    /** The title bar; null for the default one. */
    public View getCustomTitleView(Fragment fragment, Context context, LayoutInflater inflater, a conversation) {
        return null;
    }

    public boolean needHideTitleView(Fragment fragment, a conversation) {
        return false;
    }

    public boolean onImagePreviewTitleButtonClick(Fragment fragment, YWMessage message) {
        return false;
    }

    public int getDefaultHeadImageResId() {
        return 0;
    }

    public int getDefaultTribeHeadImageResId() {
        return 0;
    }

    /** Called after a received message's row is filled; its parent has RelativeLayout params. */
    public void modifyLeftItemParentViewAfterSetValue(YWMessage message, RelativeLayout parentView, Fragment fragment, a conversation) {
    }

    public boolean isNeedRoundRectHead() {
        return false;
    }

    /** Called after a sent message's row is filled; its parent has RelativeLayout params. */
    public void modifyRightItemParentViewAfterSetValue(YWMessage message, RelativeLayout parentView, Fragment fragment, a conversation) {
    }

    public boolean needHideChattingReplyBar() {
        return false;
    }

    public boolean needHideFaceView() {
        return false;
    }

    public boolean needHideVoiceView() {
        return false;
    }

    /** The whole page when isUseChattingCustomViewAdvice is true; null for the normal page. */
    public View getChattingFragmentCustomViewAdvice(Fragment fragment, Intent intent) {
        return null;
    }

    public boolean isUseChattingCustomViewAdvice(Fragment fragment, Intent intent) {
        return false;
    }

    /** Colour resource of received text; 0 for the default. */
    public int getCustomLeftTextColorId() {
        return 0;
    }

    /** Colour resource of sent text; 0 for the default. */
    public int getCustomRightTextColorId() {
        return 0;
    }

    /** Reply bar height in dp; 0 for the default. */
    public int getCustomChattingReplyBarHeight() {
        return 0;
    }

    public int getFaceViewBgResId() {
        return 0;
    }

    public int getExpandViewCheckedBgResId() {
        return 0;
    }

    public int getVoiceViewBgResId() {
        return 0;
    }
}
