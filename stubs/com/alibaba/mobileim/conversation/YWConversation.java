// Stand-in for the messaging SDK's conversation as its service hands it out (the SDK is not
// served here).
package com.alibaba.mobileim.conversation;

public class YWConversation extends a {
    private final Runnable onChange;

    public YWConversation(String conversationId, YWConversationType type, b body, Runnable onChange) {
        super(conversationId, type, body);
        this.onChange = onChange;
    }

    /** This conversation's messages. */
    public IYWMessageLoader h() {
        return new IYWMessageLoader() {
            @Override
            public void deleteAllMessage() {
                messages.clear();
                unread = 0;
                onChange.run();
            }
        };
    }

    /** Adds a message; one not written by this account counts as unread. */
    public void add(YWMessage message, boolean unreadByOwner) {
        messages.add(message);
        if (unreadByOwner) {
            unread++;
        }
    }

    public void markRead() {
        unread = 0;
    }
}
