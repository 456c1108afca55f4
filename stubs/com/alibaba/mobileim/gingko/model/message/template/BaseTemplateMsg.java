// Stand-in for the messaging SDK's template message content (the SDK is not served here).
package com.alibaba.mobileim.gingko.model.message.template;

public class BaseTemplateMsg {
    private String from;

    public String getFrom() {
        return from;
    }
}
