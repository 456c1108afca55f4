/*
 * Holds one class notice with plain accessors. Two members derive values: the creation-time getter
 * formats the stored seconds, and isRead() turns the text flag into a boolean for display.
 */
package co.calvevio.parent.entity;

import co.calvevio.parent.entity.base.BaseEntity;
import co.calvevio.parent.utils.DateUtils;

/**
 * A class notice; isRead is "1" once the parent has read it, createTime holds Unix seconds as text.
 */
public class Notice extends BaseEntity {
    private String id;
    private String title;
    private String content;
    private String publisher;
    private String createTime;
    private String isRead;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    /**
     * Gives "" for a null or empty value and otherwise yyyy-MM-dd HH:mm, never the raw seconds
     * held in the field.
     */
    public String getCreateTime() {
        return createTime == null || createTime.isEmpty() ? "" : DateUtils.formatUnixSeconds(createTime, "yyyy-MM-dd HH:mm");
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    /**
     * Only the exact text "1" counts as read; null, "0" or any other value reads as unread. The
     * constant is on the left, so a null flag gives false rather than an exception.
     */
    public boolean isRead() {
        return "1".equals(isRead);
    }
}
