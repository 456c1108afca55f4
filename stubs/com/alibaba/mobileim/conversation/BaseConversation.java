// Stand-in for the messaging SDK's conversation base (the SDK is not served here).
package com.alibaba.mobileim.conversation;

public class BaseConversation {
    protected final String conversationId;

    public BaseConversation(String conversationId) {
        this.conversationId = conversationId;
    }
}
