// Stand-in for the messaging SDK's grid layout template (the SDK is not served here).
package com.alibaba.mobileim.gingko.model.message.template;

public class FlexGridTemplateMsg extends BaseTemplateMsg {
    private Box view;

    public Box getView() {
        return view;
    }
}
