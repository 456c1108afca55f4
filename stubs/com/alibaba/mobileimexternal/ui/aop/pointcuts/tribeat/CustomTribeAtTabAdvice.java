// Stand-in for the messaging SDK's group @-message tabs advice (the SDK is not served here).
package com.alibaba.mobileimexternal.ui.aop.pointcuts.tribeat;

import com.alibaba.mobileim.aop.Advice;

public interface CustomTribeAtTabAdvice extends Advice {
    int getCustomAtMsgTabIndicatorColorId();

    int getCustomRecAtMsgTabIndicatorImageSrcId();

    int getCustomSendAtMsgTabIndicatorImageSrcId();

    boolean isNeedDrawIndicatorLine();
}
