// Stand-in for the messaging SDK's unread count listener (the SDK is not served here).
package com.alibaba.mobileim.conversation;

public interface IYWConversationUnreadChangeListener {
    void onUnreadChange();
}
