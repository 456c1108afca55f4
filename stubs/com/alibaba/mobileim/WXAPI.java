// Stand-in for the messaging SDK's entry point (the SDK is not served here): who is signed in, as
// the login records it in LoginPrefs.
package com.alibaba.mobileim;

import com.alibaba.mobileim.channel.util.ChannelStrings;
import com.alibaba.mobileim.utility.LoginPrefs;

public class WXAPI {
    private static final WXAPI INSTANCE = new WXAPI();

    public static WXAPI getInstance() {
        return INSTANCE;
    }

    public String getLoginUserId() {
        return LoginPrefs.getLoginUserId();
    }

    /** The signed-in id with its site prefix. */
    public String getLongLoginUserId() {
        return ChannelStrings.convertUid(getLoginUserId());
    }
}
