// Stand-in for the messaging SDK's conversation list of an account (the SDK is not served here).
package com.alibaba.mobileim.lib.presenter.conversation;

import com.alibaba.mobileim.conversation.IYWConversationUnreadChangeListener;

import java.util.List;

public interface IConversationManager {
    void removeConversation(String conversationId);

    List<IYWConversationUnreadChangeListener> getTotalConversationUnreadChangeListeners();
}
