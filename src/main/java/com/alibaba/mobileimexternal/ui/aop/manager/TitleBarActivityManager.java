/*
 * Offers an activity a custom title bar from its registered advice: if the advice is a
 * CustomTitleBarAdvice2, getCustomTitle passes it the activity twice, as pointcut and as context,
 * plus the activity's LayoutInflater, and returns the view it builds; otherwise it returns null.
 */
package com.alibaba.mobileimexternal.ui.aop.manager;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.mobileim.aop.Advice;
import com.alibaba.mobileim.aop.internal.PointcutManager;
import com.alibaba.mobileimexternal.ui.aop.pointcuts.tribeat.CustomTitleBarAdvice2;

public class TitleBarActivityManager extends PointcutManager<Activity>
{
  public TitleBarActivityManager(Activity activity)
  {
    super(activity);
  }

  public View getCustomTitle()
  {
    Advice advice = getAdvices();
    if ((advice instanceof CustomTitleBarAdvice2)) {
      CustomTitleBarAdvice2 titleBarAdvice = (CustomTitleBarAdvice2)advice;
      LayoutInflater inflater = (LayoutInflater)this.pointcut.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      return titleBarAdvice.getCustomTitle(this.pointcut, this.pointcut, inflater);
    }
    return null;
  }
}
