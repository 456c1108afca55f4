// Stand-in for the messaging SDK's template action result callback (the SDK is not served here).
package com.alibaba.mobileim.gingko.plugin.action;

import android.content.Intent;

import java.util.Map;

public interface IActionCallback {
    void onSuccess(Map<String, Object> result);

    void onError(int code, String info);

    /** The action was turned into an Intent for the caller to start. */
    void onSuccessResultIntent(int requestCode, Intent intent);
}
