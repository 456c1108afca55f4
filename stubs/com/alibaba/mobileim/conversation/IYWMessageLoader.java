// Stand-in for the messaging SDK's message store of one conversation (the SDK is not served
// here).
package com.alibaba.mobileim.conversation;

public interface IYWMessageLoader {
    void deleteAllMessage();
}
