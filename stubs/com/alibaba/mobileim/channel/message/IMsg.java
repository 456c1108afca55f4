// Stand-in for the messaging SDK's channel-level message (the SDK is not served here).
package com.alibaba.mobileim.channel.message;

public interface IMsg {
    long getMsgId();
}
