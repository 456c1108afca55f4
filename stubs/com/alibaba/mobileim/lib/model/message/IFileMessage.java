// Stand-in for the messaging SDK's message with a file to fetch (the SDK is not served here).
package com.alibaba.mobileim.lib.model.message;

import com.alibaba.mobileim.conversation.YWMessageType;

public interface IFileMessage {
    YWMessageType.DownloadState getDownloadState();
}
