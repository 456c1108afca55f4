// Stand-in for the messaging SDK's message body (the SDK is not served here): the content and
// the summary shown in lists and notifications.
package com.alibaba.mobileim.conversation;

public class YWMessageBody {
    private String content;
    private String summary;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** The summary, or the content when none was set. */
    public String getSummary() {
        return summary != null ? summary : content;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
