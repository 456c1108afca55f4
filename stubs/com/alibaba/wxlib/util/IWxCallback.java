// Stand-in for the messaging SDK's helper-library callback (not served here): the base of the
// channel's callback, so that the channel's requests can be handed to the http helpers.
package com.alibaba.wxlib.util;

public interface IWxCallback {
    void onSuccess(Object... result);

    void onError(int code, String info);

    void onProgress(int progress);
}
