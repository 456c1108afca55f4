// Stand-in for the messaging SDK's horizontal image-and-text template (the SDK is not served here).
package com.alibaba.mobileim.gingko.model.message.template;

public class HImageTextMsg extends BaseTemplateMsg {
    private String[] action;
    private SubItem image;
    private String imageAlign;
    private MultiTxt multitxt;

    public String[] getAction() {
        return action;
    }

    public SubItem getImage() {
        return image;
    }

    public String getImageAlign() {
        return imageAlign;
    }

    public MultiTxt getMultitxt() {
        return multitxt;
    }
}
