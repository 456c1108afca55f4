// Stand-in for the messaging SDK's voice template (the SDK is not served here).
package com.alibaba.mobileim.gingko.model.message.template;

public class AudioTemplateMsg extends BaseTemplateMsg {
    private String audioUrl;
    private int playTime;

    public String getAudioUrl() {
        return audioUrl;
    }

    public int getPlayTime() {
        return playTime;
    }
}
