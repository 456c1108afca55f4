/*
 * Reads title-bar and tab-styling choices for an activity from its registered advice.
 * getCustomTitleBar needs a CustomTitleBarAdvice2 and the tab getters need a
 * CustomTribeAtTabAdvice; since each call checks the same single advice object, one advice must
 * implement both interfaces to customize both.
 */
package com.alibaba.mobileimexternal.ui.aop.manager;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.mobileim.aop.Advice;
import com.alibaba.mobileim.aop.internal.PointcutManager;
import com.alibaba.mobileimexternal.ui.aop.pointcuts.tribeat.CustomTitleBarAdvice2;
import com.alibaba.mobileimexternal.ui.aop.pointcuts.tribeat.CustomTribeAtTabAdvice;

public class TribeAtActivityManager extends PointcutManager<Activity>
{
  public TribeAtActivityManager(Activity activity)
  {
    super(activity);
  }

  public View getCustomTitleBar()
  {
    Advice advice = getAdvices();
    if ((advice instanceof CustomTitleBarAdvice2)) {
      CustomTitleBarAdvice2 titleBarAdvice = (CustomTitleBarAdvice2)advice;
      // The activity itself supplies the LayoutInflater and serves as both pointcut and context.
      LayoutInflater inflater = (LayoutInflater)this.pointcut.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      return titleBarAdvice.getCustomTitle(this.pointcut, this.pointcut, inflater);
    }
    return null;
  }

  /**
   * Returns 0 when no CustomTribeAtTabAdvice is registered; the two image-id getters below do the
   * same.
   */
  public int getTabIndicatorColor()
  {
    Advice advice = getAdvices();
    if ((advice instanceof CustomTribeAtTabAdvice)) {
      return ((CustomTribeAtTabAdvice)advice).getCustomAtMsgTabIndicatorColorId();
    }
    return 0;
  }

  public int getRecAtTabIndicatorImageId()
  {
    Advice advice = getAdvices();
    if ((advice instanceof CustomTribeAtTabAdvice)) {
      return ((CustomTribeAtTabAdvice)advice).getCustomRecAtMsgTabIndicatorImageSrcId();
    }
    return 0;
  }

  public int getSendAtTabIndicatorImageId()
  {
    Advice advice = getAdvices();
    if ((advice instanceof CustomTribeAtTabAdvice)) {
      return ((CustomTribeAtTabAdvice)advice).getCustomSendAtMsgTabIndicatorImageSrcId();
    }
    return 0;
  }

  /**
   * Returns false, meaning no indicator line, unless a CustomTribeAtTabAdvice says otherwise.
   */
  public boolean shouldDrawIndicatorLine()
  {
    Advice advice = getAdvices();
    if ((advice instanceof CustomTribeAtTabAdvice)) {
      return ((CustomTribeAtTabAdvice)advice).isNeedDrawIndicatorLine();
    }
    return false;
  }
}
