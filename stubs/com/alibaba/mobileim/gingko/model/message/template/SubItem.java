// Stand-in for the messaging SDK's template text, image or button part (the SDK is not served here).
package com.alibaba.mobileim.gingko.model.message.template;

public class SubItem {
    private String[] action;
    private String attr;
    private String color;
    private String label;
    private int type;
    private String url;

    public String[] getAction() {
        return action;
    }

    public String getAttr() {
        return attr;
    }

    public String getColor() {
        return color;
    }

    public String getLabel() {
        return label;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
