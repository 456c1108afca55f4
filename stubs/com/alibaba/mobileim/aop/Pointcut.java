// Stand-in for the messaging SDK's customisation point handed to each advice (the SDK is not
// served here).
package com.alibaba.mobileim.aop;

public class Pointcut {
    private final PointCutEnum point;

    public Pointcut(PointCutEnum point) {
        this.point = point;
    }

    public PointCutEnum getPoint() {
        return point;
    }
}
