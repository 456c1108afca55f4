// Stand-in for the messaging SDK's conversation service (the SDK is not served here).
package com.alibaba.mobileim.conversation;

public interface IYWConversationService {
    /** The account's conversation in a group, or null when it is not a member. */
    YWConversation getTribeConversation(long tribeId);
}
