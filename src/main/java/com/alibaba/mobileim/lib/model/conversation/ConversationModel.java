/*
 * Holds one conversation's state and maps it to and from a database row. The cursor constructor
 * reads the stored columns and toContentValues writes them back. Member ids share one column,
 * joined by carriage returns. Changing the unread count through setUnReadCount notifies this
 * conversation's listeners first, then the global unread listeners of the account's conversation
 * manager. conversationName, extraInfo and latestMessage live only in memory, though a set
 * latestMessage supplies the author id that gets saved.
 */
package com.alibaba.mobileim.lib.model.conversation;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.util.Logger;
import com.alibaba.mobileim.conversation.IYWConversationUnreadChangeListener;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.base.BaseModel;
import com.alibaba.mobileim.lib.presenter.account.AccountPresenter;

import java.util.HashSet;
import java.util.Set;

public class ConversationModel extends BaseModel {

    private String conversationId;

    private String conversationName;

    private String content;
    //会话相关联的userId
    private String userIds[];
    //最近一条消息发送的时间戳
    private long messageTime;
    //该会话未读消息数
    private int unReadCount;
    //最近已读消息的时间戳
    private long readTimestamp;
    //置顶时间
    private long top;
    //会话类型
    private YWConversationType type;
    //保存扩展数据
    private String extendData;
    //最近一条消息发送者的Id
    private String latestAuthorId;
    //扩展用字段1
    private int extendInt1;
    ///最近一条消息
    private YWMessage latestMessage;
    //扩展信息
    private String extraInfo;

    /**
     * Notified only from setUnReadCount when the count really changes; the set holds each listener
     * at most once.
     */
    private Set<IYWConversationUnreadChangeListener> unreadListeners = new HashSet<IYWConversationUnreadChangeListener>();

    /**
     * Used only to reach the conversation manager's global unread listeners and may be null.
     */
    private AccountPresenter account;

    /**
     * Rejects null or empty ids; every other field keeps its default, with no type set.
     */
    public ConversationModel(String cvsId/* conversationid*/, AccountPresenter ac) {
        if (TextUtils.isEmpty(cvsId)) {
            throw new IllegalArgumentException("empty cvsId");
        }
        conversationId = cvsId;
        account = ac;
    }

    /**
     * Each column is read by name, so the cursor must contain every column read below.
     */
    public ConversationModel(Cursor cursor, AccountPresenter ac) {
        if (cursor == null) {
            throw new IllegalArgumentException("cursor null");
        }

        id = cursor.getInt(cursor.getColumnIndex("_id"));
        conversationId = cursor.getString(cursor.getColumnIndex("conversationId"));
        content = cursor.getString(cursor.getColumnIndex("content"));
        String members = cursor.getString(cursor.getColumnIndex("userIds"));
        if (!TextUtils.isEmpty(members)) {
            // Reverses the join in toContentValues: "a\rb\r" splits into ["a","b"] because split
            // drops trailing empty strings. A null or empty column leaves userIds null.
            String[] arr = members.split("\r");
            if (arr.length > 0) {
                userIds = arr;
            }
        }

        messageTime = cursor.getLong(cursor.getColumnIndex("messageTime"));
        unReadCount = cursor.getInt(cursor.getColumnIndex("unReadCount"));
        readTimestamp = cursor.getLong(cursor.getColumnIndex("readTimestamp"));
        extendData = cursor.getString(cursor.getColumnIndex("extendData"));
        extendInt1 = cursor.getInt(cursor.getColumnIndex("extendInt1"));
        top = cursor.getLong(cursor.getColumnIndex("top"));

        int typeValue = cursor.getInt(cursor.getColumnIndex("type"));
        // Zero or negative stored values leave type null, which isTypeKnown reports as unknown and
        // toContentValues skips.
        if (typeValue > 0) {
            type = YWConversationType.valueOf(typeValue);
        }

        latestAuthorId = cursor.getString(cursor.getColumnIndex("latestAuthorId"));
        account = ac;
    }


    /**
     * Builds the row values for an insert or update; the inherited id is not included.
     */
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();

        cv.put("conversationId", conversationId);
        cv.put("content", content);
        // Each id is followed by a carriage return, so ["a","b"] is stored as "a\rb\r"; a null
        // array omits the column.
        if (userIds != null) {
            String members = "";
            for (int i = 0; i < userIds.length; i++) {
                members += userIds[i];
                members += "\r";
            }

            cv.put("userIds", members);
        }
        cv.put("messageTime", messageTime);
        cv.put("unReadCount", unReadCount);
        cv.put("extendData", extendData);
        cv.put("extendInt1", extendInt1);
        cv.put("readTimestamp", readTimestamp);

        if (type != null) {
            cv.put("type", type.getValue());
        }
        cv.put("top", top);
        // The latest message's author takes precedence over latestAuthorId, but the field itself
        // is left unchanged.
        if (latestMessage != null) {
            cv.put("latestAuthorId", latestMessage.getAuthorId());
        } else {
            cv.put("latestAuthorId", latestAuthorId);
        }

        return cv;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getConversationName() {
        return conversationName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String[] getUserIds() {
        return userIds;
    }

    public void setUserIds(String[] userIds) {
        this.userIds = userIds;
    }

    public long getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(long messageTime) {
        this.messageTime = messageTime;
    }

    public int getUnReadCount() {
        // Negative counts are clamped to zero, and the clamp is written back without notifying
        // listeners.
        if (unReadCount < 0)
            unReadCount = 0;

        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {

        Logger.d("ConversationModel", "this.unReadCount = " + this.unReadCount +", unReadCount = " + unReadCount) ;
        // Setting the same value does nothing, so listeners hear only of real changes, local ones
        // before the account-wide ones.
        if (this.unReadCount != unReadCount) {
            this.unReadCount = unReadCount;
            for (IYWConversationUnreadChangeListener cl : unreadListeners) {
                cl.onUnreadChange();
                Logger.d("ConversationModel", "消息未读数变化了@会话:" + conversationId + "/" + conversationName);
            }
            // If the account or its conversation manager is absent, only the per-conversation
            // listeners are told.
            if (account != null && account.getConversationManager() != null) {
                for (IYWConversationUnreadChangeListener cl : account.getConversationManager()
                        .getTotalConversationUnreadChangeListeners()) {
                    cl.onUnreadChange();
                    Logger.d("ConversationModel", "会话:" + conversationId + "/" + conversationName + "引起了全局消息未读数的变化");
                }
            }

        }

    }

    public long getTop() {
        return top;
    }

    public void setTop(long top) {
        this.top = top;
    }

    public void setType(YWConversationType type) {
        this.type = type;
    }

    public YWConversationType getType() {
        return type;
    }

    public boolean isTypeKnown() {
        // A null type and the unknow value both count as unknown.
        return type != null && type != YWConversationType.unknow;
    }

    public boolean isTop() {
        // Any positive top value marks the conversation as pinned; zero or less means not pinned.
        return top > 0;
    }

    /**
     * Parses the number after the first "tribe" in the id, so "tribe123" gives 123. Returns 0 for
     * non-tribe types and for ids that fail to parse, and logs each case.
     */
    public long getTribeId() {
        long id = 0;
        if (type == YWConversationType.Tribe || type == YWConversationType.HJTribe) {
            try {
                id = Long.valueOf(conversationId.replaceFirst("tribe", ""));
            } catch (Exception ex) {
                Logger.e("ConversationModel", "conversationId =" + conversationId);
            }
        } else {
            Logger.w("ConversationModel", "conversation is not a tribe type=" + type);
        }

        return id;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getLatestAuthorId() {
        return latestAuthorId;
    }

    public void setLatestAuthorId(String latestAuthorId) {
        this.latestAuthorId = latestAuthorId;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String info) {
        extraInfo = info;
    }

    public long getReadTimestamp() {
        return readTimestamp;
    }

    public void setReadTimestamp(long timestamp) {
        readTimestamp = timestamp;
    }

    public int getExtendInt1() {
        return extendInt1;
    }

    public void setExtendInt1(int extendInt1) {
        this.extendInt1 = extendInt1;
    }

    public YWMessage getLatestMessage() {
        return latestMessage;
    }

    public void setLatestMessage(YWMessage latestMessage) {
        this.latestMessage = latestMessage;
    }

    public void setExtendData(String extendData) {
        this.extendData = extendData;
    }
}
