// Stand-in for the messaging SDK's sent file message (the SDK is not served here): where an
// uploaded file ended up.
package com.alibaba.mobileim.channel.message;

public class MessageItem implements IMsg {
    private long msgId;
    private String content;
    private String previewUrl;
    private String fileId;
    private int fileSize;
    private String serverIp;
    private int serverPort;
    private String sessionId;

    public long getMsgId() {
        return msgId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
