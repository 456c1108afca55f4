// Stand-in for the messaging SDK's contacts screen settings advice (the SDK is not served here).
package com.alibaba.mobileim.aop.pointcuts.contacts;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.alibaba.mobileim.aop.Advice;

public interface CustomContactsConfigAdvice extends Advice {
    boolean enableSyncContactOnlineStatus(Fragment fragment, Context context);
}
