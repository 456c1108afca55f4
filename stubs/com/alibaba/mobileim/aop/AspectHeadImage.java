// Stand-in for the messaging SDK's head image customisation (the SDK is not served here): asks the
// chatting page advice the app bound for the default head and its rounding.
package com.alibaba.mobileim.aop;

import com.alibaba.mobileim.ImApplication;
import com.alibaba.mobileim.aop.custom.IMChattingPageUI;

public class AspectHeadImage {
    private IMChattingPageUI advice() {
        return AdviceBinder.getAdvice(PointCutEnum.CHATTING_FRAGMENT_UI_POINTCUT, IMChattingPageUI.class);
    }

    /** 0 for the SDK's default head. */
    public int getDefaultHeadImageResId() {
        IMChattingPageUI advice = advice();
        return advice == null ? 0 : advice.getDefaultHeadImageResId();
    }

    public boolean isNeedRoundRectHead() {
        IMChattingPageUI advice = advice();
        return advice != null && advice.isNeedRoundRectHead();
    }

    /** The corner radius in pixels. */
    public int getRoundRectRadius() {
        IMChattingPageUI advice = advice();
        float dps = advice == null ? 0 : advice.getRoundRadiusDps();
        return (int) (dps * ImApplication.getAppResources().getDisplayMetrics().density + 0.5f);
    }
}
