// Stand-in for the messaging SDK's asynchronous result callback (the SDK is not served here).
package com.alibaba.mobileim.channel.event;

public interface IWxCallback extends com.alibaba.wxlib.util.IWxCallback {
    void onSuccess(Object... result);

    void onError(int code, String info);

    void onProgress(int progress);
}
