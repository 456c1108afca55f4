// Stand-in for the messaging SDK's grid template box: a fixed or flex container of parts (sizes in grid units, as text) (the SDK is not served here).
package com.alibaba.mobileim.gingko.model.message.template;

import java.util.ArrayList;

public class Box {
    private String[] action;
    private String type;
    private String align;
    private String alignItems;
    private String bgColor;
    private ArrayList<Box> childrenItem;
    private String flexDirection;
    private String justifyContent;
    private String paddingTop;
    private String paddingLeft;
    private String paddingRight;
    private String paddingDown;
    private String xLocation;
    private String xSpan;
    private String yLocation;
    private String ySpan;

    public String[] getAction() {
        return action;
    }

    public String getType() {
        return type;
    }

    public String getAlign() {
        return align;
    }

    public String getAlignItems() {
        return alignItems;
    }

    public String getBgColor() {
        return bgColor;
    }

    public ArrayList<Box> getChildrenItem() {
        return childrenItem;
    }

    public String getFlexDirection() {
        return flexDirection;
    }

    public String getJustifyContent() {
        return justifyContent;
    }

    public String getPaddingTop() {
        return paddingTop;
    }

    public String getPaddingLeft() {
        return paddingLeft;
    }

    public String getPaddingRight() {
        return paddingRight;
    }

    public String getPaddingDown() {
        return paddingDown;
    }

    public String getxLocation() {
        return xLocation;
    }

    public String getxSpan() {
        return xSpan;
    }

    public String getyLocation() {
        return yLocation;
    }

    public String getySpan() {
        return ySpan;
    }

    public void setxLocation(String xLocation) {
        this.xLocation = xLocation;
    }

    public void setxSpan(String xSpan) {
        this.xSpan = xSpan;
    }

    public void setyLocation(String yLocation) {
        this.yLocation = yLocation;
    }

    public void setySpan(String ySpan) {
        this.ySpan = ySpan;
    }
}
