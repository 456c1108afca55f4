// Stand-in for the messaging SDK's stored message (the SDK is not served here): a message with its
// send, read and download states and its @-read counts.
package com.alibaba.mobileim.lib.model.message;

import android.content.ContentValues;
import android.text.format.DateFormat;

import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;

public class Message extends YWMessage implements IMsg, IFileMessage {
    public static final int SUB_TYPE_SERVICE = 66;
    private YWMessageType.ReadState hasRead = YWMessageType.ReadState.unread;
    private YWMessageType.DownloadState downloadState = YWMessageType.DownloadState.init;
    private int atFlag;
    private int readCount;
    private int unreadCount;

    public void setContent(String content) {
        getMessageBody().setContent(content);
    }

    public YWMessageType.ReadState getHasRead() {
        return hasRead;
    }

    public void setHasRead(YWMessageType.ReadState hasRead) {
        this.hasRead = hasRead;
    }

    @Override
    public YWMessageType.DownloadState getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(YWMessageType.DownloadState downloadState) {
        this.downloadState = downloadState;
    }

    public int getAtFlag() {
        return atFlag;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    /** The time to show above the message, or null when it has none. */
    public String getMessageTimeVisable() {
        return getTime() > 0 ? DateFormat.format("MM-dd kk:mm", getTime()).toString() : null;
    }

    /** The @-message row: its id and read counts. */
    public ContentValues getAtMsgContentValues() {
        ContentValues values = new ContentValues();
        values.put("msgId", getMsgId());
        values.put("conversationId", getConversationId());
        values.put("authorId", getAuthorUserId());
        values.put("readCount", readCount);
        values.put("unReadCount", unreadCount);
        return values;
    }
}
