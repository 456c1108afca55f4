// Stand-in for the messaging SDK's per-screen advice access (the SDK is not served here): the
// first advice the app bound that is one of the SDK's Advice types, or null for the defaults.
package com.alibaba.mobileim.aop.internal;

import com.alibaba.mobileim.aop.Advice;
import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;

public class PointcutManager<T> {
    protected T pointcut;

    public PointcutManager(T pointcut) {
        this.pointcut = pointcut;
    }

    public Advice getAdvices() {
        for (PointCutEnum point : PointCutEnum.values()) {
            Advice advice = AdviceBinder.getAdvice(point, Advice.class);
            if (advice != null) {
                return advice;
            }
        }
        return null;
    }
}
