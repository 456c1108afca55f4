// Stand-in for the messaging SDK's image message body (the SDK is not served here): one image,
// the body's content, at every resolution.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.channel.YWEnum;

public class YWImageMessageBody extends YWMessageBody {
    public String getContent(YWEnum.ShowImageResolutionType type) {
        return getContent();
    }
}
