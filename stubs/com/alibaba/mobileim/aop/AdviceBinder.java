// Stand-in for the messaging SDK's advice registry (the SDK is not served here): the app binds
// its advice classes to customisation points; the stand-in's screens ask for one instance each.
package com.alibaba.mobileim.aop;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class AdviceBinder {
    private static final Map<PointCutEnum, Class<?>> bound = new HashMap<>();
    private static final Map<PointCutEnum, Object> made = new HashMap<>();

    public static synchronized void bindAdvice(PointCutEnum point, Class<?> adviceClass) {
        bound.put(point, adviceClass);
        made.remove(point);
    }

    /** The advice bound at a point, made once through its (Pointcut) constructor; null if none. */
    public static synchronized <T> T getAdvice(PointCutEnum point, Class<T> type) {
        Object advice = made.get(point);
        if (advice == null && bound.containsKey(point)) {
            try {
                Constructor<?> constructor = bound.get(point).getDeclaredConstructor(Pointcut.class);
                constructor.setAccessible(true);
                advice = constructor.newInstance(new Pointcut(point));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot make advice for " + point, e);
            }
            made.put(point, advice);
        }
        return type.isInstance(advice) ? type.cast(advice) : null;
    }
}
