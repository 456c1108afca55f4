// Stand-in for the messaging SDK's title bar advice of activity screens (the SDK is not served here).
package com.alibaba.mobileimexternal.ui.aop.pointcuts.tribeat;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.mobileim.aop.Advice;

public interface CustomTitleBarAdvice2 extends Advice {
    View getCustomTitle(Activity activity, Context context, LayoutInflater inflater);
}
