// Stand-in for the messaging SDK's one-to-one conversation body (the SDK is not served here).
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.contact.IYWContact;

public class i extends b {
    private final IYWContact peer;

    public i(IYWContact peer) {
        this.peer = peer;
    }

    /** The other user. */
    public IYWContact a() {
        return peer;
    }
}
