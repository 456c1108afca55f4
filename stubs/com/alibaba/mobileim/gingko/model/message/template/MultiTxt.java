// Stand-in for the messaging SDK's template title and description pair (the SDK is not served here).
package com.alibaba.mobileim.gingko.model.message.template;

public class MultiTxt {
    private String[] action;
    private SubItem title;
    private SubItem description;

    public String[] getAction() {
        return action;
    }

    public SubItem getTitle() {
        return title;
    }

    public SubItem getDescription() {
        return description;
    }
}
