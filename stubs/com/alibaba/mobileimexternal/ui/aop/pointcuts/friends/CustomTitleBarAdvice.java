// Stand-in for the messaging SDK's title bar advice of its friends screens (the SDK is not served here).
package com.alibaba.mobileimexternal.ui.aop.pointcuts.friends;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.mobileim.aop.Advice;

public interface CustomTitleBarAdvice extends Advice {
    View getCustomTitle(Fragment fragment, Context context, LayoutInflater inflater);
}
