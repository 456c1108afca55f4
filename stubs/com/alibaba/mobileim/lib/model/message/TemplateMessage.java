// Stand-in for the messaging SDK's template (card) message (the SDK is not served here): the
// template id, its JSON text and the template it was read into.
package com.alibaba.mobileim.lib.model.message;

import com.alibaba.mobileim.gingko.model.message.template.BaseTemplateMsg;

public class TemplateMessage extends Message {
    private int tmpid;
    private Object tmp;
    private String layout;
    private String title;
    private BaseTemplateMsg templateMsg;

    public int getTmpid() {
        return tmpid;
    }

    public Object getTmp() {
        return tmp;
    }

    public String getLayout() {
        return layout;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return getMessageBody().getSummary();
    }

    public BaseTemplateMsg getTemplateMsg() {
        return templateMsg;
    }
}
