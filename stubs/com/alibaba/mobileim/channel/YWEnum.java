// Stand-in for the messaging SDK's enums (the SDK is not served here).
package com.alibaba.mobileim.channel;

public class YWEnum {
    public enum ShowImageResolutionType {
        THUMBNAIL_IMAGE, BIG_IMAGE, ORIGINAL_IMAGE
    }
}
