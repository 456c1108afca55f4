// Stand-in for the messaging SDK's vertical image-and-text template (the SDK is not served here).
package com.alibaba.mobileim.gingko.model.message.template;

public class VImageTextMsg extends BaseTemplateMsg {
    private String[] action;
    private SubItem title;
    private SubItem description;
    private SubItem image;
    private SubItem imageDescription;
    private String imageAlign;
    private SubItem[] buttons;

    public String[] getAction() {
        return action;
    }

    public SubItem getTitle() {
        return title;
    }

    public SubItem getDescription() {
        return description;
    }

    public SubItem getImage() {
        return image;
    }

    public SubItem getImageDescription() {
        return imageDescription;
    }

    public String getImageAlign() {
        return imageAlign;
    }

    public SubItem[] getButtons() {
        return buttons;
    }
}
