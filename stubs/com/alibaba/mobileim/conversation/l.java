// Stand-in for the messaging SDK's group conversation body (the SDK is not served here).
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.gingko.model.tribe.YWTribe;

public class l extends b {
    private final YWTribe tribe;

    public l(YWTribe tribe) {
        this.tribe = tribe;
    }

    /** The group. */
    public YWTribe a() {
        return tribe;
    }
}
