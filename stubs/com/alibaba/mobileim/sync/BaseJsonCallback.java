// Stand-in for the messaging SDK's JSON settings request base (the SDK is not served here): a
// channel request that keeps its caller's callback.
package com.alibaba.mobileim.sync;

import com.alibaba.mobileim.channel.event.IWxCallback;

public abstract class BaseJsonCallback extends ChannelRequest {
    protected IWxCallback callback;

    public BaseJsonCallback(IWxCallback callback) {
        super(callback);
        this.callback = callback;
    }

    @Override
    public void handleData(String rspData) {
        onJsonResult(rspData);
    }

    public abstract void onJsonResult(String json);
}
