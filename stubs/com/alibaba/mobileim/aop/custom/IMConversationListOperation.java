// Stand-in for the messaging SDK's conversation-list operations advice (the SDK is not served
// here).
package com.alibaba.mobileim.aop.custom;

import android.support.v4.app.Fragment;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.a;

public class IMConversationListOperation {
    public IMConversationListOperation(Pointcut pointcut) {
    }

    /** Head shown until a contact's avatar loads; 0 for none. */
    public int getConversationDefaultHead(Fragment fragment, a conversation) {
        return 0;
    }

    /** True when the app handled the tap; false opens the chatting page. */
    public boolean onItemClick(Fragment fragment, a conversation) {
        return false;
    }

    /** True when the app handled the long press. */
    public boolean onConversationItemLongClick(Fragment fragment, a conversation) {
        return false;
    }
}
