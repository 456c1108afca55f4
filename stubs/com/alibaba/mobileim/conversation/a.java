// Stand-in for the messaging SDK's conversation (the SDK is not served here): one account's
// conversation with a user or a group, its messages held in memory, and its unread count.
package com.alibaba.mobileim.conversation;

import java.util.ArrayList;
import java.util.List;

public abstract class a {
    private final String conversationId;
    private final YWConversationType type;
    private final b body;
    final List<YWMessage> messages = new ArrayList<>();
    int unread;

    protected a(String conversationId, YWConversationType type, b body) {
        this.conversationId = conversationId;
        this.type = type;
        this.body = body;
    }

    public String getConversationId() {
        return conversationId;
    }

    public YWConversationType getConversationType() {
        return type;
    }

    /** Whom the conversation is with. */
    public b i() {
        return body;
    }

    /** Unread messages. */
    public int a() {
        return unread;
    }

    /** Time of the latest message, 0 when there is none. */
    public long c() {
        YWMessage last = latest();
        return last == null ? 0 : last.getTime();
    }

    /** Summary of the latest message, "" when there is none. */
    public String d() {
        YWMessage last = latest();
        return last == null ? "" : last.getMessageBody().getSummary();
    }

    /** Author of the latest message. */
    public String l() {
        YWMessage last = latest();
        return last == null ? null : last.getAuthorUserId();
    }

    /** App key of the latest message's author. */
    public String m() {
        YWMessage last = latest();
        return last == null ? null : last.getAuthorAppkey();
    }

    public List<YWMessage> getMessages() {
        return messages;
    }

    private YWMessage latest() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }
}
