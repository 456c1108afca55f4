// Stand-in for the messaging SDK's contact service (the SDK is not served here).
package com.alibaba.mobileim.contact;

public interface IYWContactService {
    /** Sets what a tap on a user's avatar opens. */
    void a(IYWContactHeadClickCallback callback);

    /** The known contact for a user, or null. */
    IYWContact d(String userId, String appKey);
}
