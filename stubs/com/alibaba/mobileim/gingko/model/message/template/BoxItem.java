// Stand-in for the messaging SDK's grid template part: a label, button, line or image (the SDK is not served here).
package com.alibaba.mobileim.gingko.model.message.template;

public class BoxItem extends Box {
    private String buttonStyle;
    private String color;
    private String content;
    private String imageRender;
    private String lineSyle;
    private String textDecoration;
    private String textSize;
    private String xLocationEnd;
    private String yLocationEnd;

    public String getButtonStyle() {
        return buttonStyle;
    }

    public String getColor() {
        return color;
    }

    public String getContent() {
        return content;
    }

    public String getImageRender() {
        return imageRender;
    }

    public String getLineSyle() {
        return lineSyle;
    }

    public String getTextDecoration() {
        return textDecoration;
    }

    public String getTextSize() {
        return textSize;
    }

    public String getxLocationEnd() {
        return xLocationEnd;
    }

    public String getyLocationEnd() {
        return yLocationEnd;
    }
}
