// Stand-in for the messaging SDK's message (the SDK is not served here): one message of a
// conversation, as the in-memory messaging stand-in keeps it.
package com.alibaba.mobileim.conversation;

public class YWMessage {
    private long msgId;
    private int subType;
    private String authorUserId;
    private String authorAppkey;
    private String authorUserName;
    private String conversationId;
    private long time;
    private YWMessageBody messageBody = new YWMessageBody();
    private YWMessageType.SendState hasSend = YWMessageType.SendState.sended;

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    /** 0 text, 1 image, 2 voice, ... as the chatting page reads it. */
    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public String getAuthorUserId() {
        return authorUserId;
    }

    public void setAuthorUserId(String authorUserId) {
        this.authorUserId = authorUserId;
    }

    public String getAuthorAppkey() {
        return authorAppkey;
    }

    public void setAuthorAppkey(String authorAppkey) {
        this.authorAppkey = authorAppkey;
    }

    public String getAuthorUserName() {
        return authorUserName;
    }

    public void setAuthorUserName(String authorUserName) {
        this.authorUserName = authorUserName;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public YWMessageBody getMessageBody() {
        return messageBody;
    }

    public void setMessageBody(YWMessageBody messageBody) {
        this.messageBody = messageBody;
    }

    /** The author's user id, as the SDK's stored messages name it. */
    public String getAuthorId() {
        return authorUserId;
    }

    public YWMessageType.SendState getHasSend() {
        return hasSend;
    }

    public void setHasSend(YWMessageType.SendState hasSend) {
        this.hasSend = hasSend;
    }
}
