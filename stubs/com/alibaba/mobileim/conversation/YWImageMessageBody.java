// Stand-in for the messaging SDK's image message body (the SDK is not served here): one path or url
// per resolution; a missing one falls back to the body's content.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.channel.YWEnum;

import java.util.EnumMap;
import java.util.Map;

public class YWImageMessageBody extends YWMessageBody {
    private final Map<YWEnum.ShowImageResolutionType, String> paths =
            new EnumMap<YWEnum.ShowImageResolutionType, String>(YWEnum.ShowImageResolutionType.class);

    public void setContent(YWEnum.ShowImageResolutionType type, String path) {
        paths.put(type, path);
    }

    public String getContent(YWEnum.ShowImageResolutionType type) {
        String path = paths.get(type);
        return path != null ? path : getContent();
    }
}
