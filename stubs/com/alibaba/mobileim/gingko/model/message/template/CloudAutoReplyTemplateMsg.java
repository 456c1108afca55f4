// Stand-in for the messaging SDK's auto-reply template (the SDK is not served here).
package com.alibaba.mobileim.gingko.model.message.template;

import java.util.ArrayList;

public class CloudAutoReplyTemplateMsg extends BaseTemplateMsg {
    private ArrayList<SubItem> items;

    public ArrayList<SubItem> getItems() {
        return items;
    }
}
