// Stand-in for the messaging SDK's title bar advice of its contacts screen (the SDK is not served here).
package com.alibaba.mobileim.aop.pointcuts.common;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.mobileim.aop.Advice;

public interface CustomTitleBarAdvice extends Advice {
    View getCustomTitle(Fragment fragment, Context context, LayoutInflater inflater);
}
