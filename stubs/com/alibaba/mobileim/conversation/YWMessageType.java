// Stand-in for the messaging SDK's message states (the SDK is not served here).
package com.alibaba.mobileim.conversation;

public class YWMessageType {
    public enum SendState {
        init, sending, sended, failed
    }

    public enum ReadState {
        unread, read
    }

    public enum DownloadState {
        init, downloading, success, fail
    }
}
