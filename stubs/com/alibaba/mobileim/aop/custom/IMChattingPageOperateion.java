// Stand-in for the messaging SDK's chatting-page operations advice (the SDK is not served here).
package com.alibaba.mobileim.aop.custom;

import android.support.v4.app.Fragment;

import com.alibaba.mobileim.aop.Pointcut;

public class IMChattingPageOperateion {
    public IMChattingPageOperateion(Pointcut pointcut) {
    }

    /** Whether a double tap on a text message shows it enlarged. */
    public boolean enableDoubleClickEnlargeMessageText(Fragment fragment) {
        return false;
    }
}
