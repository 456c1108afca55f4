// Stand-in for the messaging SDK's collection helper (the SDK is not served here).
package com.alibaba.mobileim.utility;

import java.util.Iterator;
import java.util.Set;

public class CollectionUtil {
    /** Keeps the first max entries of the set (in its order) and drops the rest. */
    public static <T> void limitSize(Set<T> set, int max) {
        int i = 0;
        for (Iterator<T> it = set.iterator(); it.hasNext(); i++) {
            it.next();
            if (i >= max) {
                it.remove();
            }
        }
    }
}
