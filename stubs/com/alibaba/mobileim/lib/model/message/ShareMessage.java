// Stand-in for the messaging SDK's shared-post message (the SDK is not served here).
package com.alibaba.mobileim.lib.model.message;

public class ShareMessage extends Message {
    private long snsId;
    private long feedId;
    private int shareMsgSubtype;
    private String text;
    private String title;

    public long getSnsId() {
        return snsId;
    }

    public void setSnsId(long snsId) {
        this.snsId = snsId;
    }

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public int getShareMsgSubtype() {
        return shareMsgSubtype;
    }

    public void setShareMsgSubtype(int shareMsgSubtype) {
        this.shareMsgSubtype = shareMsgSubtype;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
