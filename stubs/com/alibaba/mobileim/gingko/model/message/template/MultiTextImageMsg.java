// Stand-in for the messaging SDK's card template of a header and rows (the SDK is not served here).
package com.alibaba.mobileim.gingko.model.message.template;

public class MultiTextImageMsg extends BaseTemplateMsg {
    private VImageTextMsg header;
    private HImageTextMsg[] info;

    public VImageTextMsg getHeader() {
        return header;
    }

    public HImageTextMsg[] getInfo() {
        return info;
    }
}
