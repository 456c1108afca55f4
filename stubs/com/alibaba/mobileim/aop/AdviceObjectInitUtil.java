// Stand-in for the messaging SDK's advice lookup (the SDK is not served here): the advice the app
// bound at a point through AdviceBinder, when it is one of the SDK's own advice classes.
package com.alibaba.mobileim.aop;

public class AdviceObjectInitUtil {
    public static BaseAdvice initAdvice(PointCutEnum point, Object pointcut) {
        return AdviceBinder.getAdvice(point, BaseAdvice.class);
    }
}
