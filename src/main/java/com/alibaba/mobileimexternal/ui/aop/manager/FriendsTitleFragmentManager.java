/*
 * Offers one hook, getCustomTitle, for the fragment it wraps: if the registered advice is the
 * friends-package CustomTitleBarAdvice, it asks the advice for a view, passing the fragment, its
 * activity and that activity's LayoutInflater; any other advice yields null.
 */
package com.alibaba.mobileimexternal.ui.aop.manager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.mobileim.aop.Advice;
import com.alibaba.mobileim.aop.internal.PointcutManager;
import com.alibaba.mobileimexternal.ui.aop.pointcuts.friends.CustomTitleBarAdvice;

public class FriendsTitleFragmentManager extends PointcutManager<Fragment>
{
  public FriendsTitleFragmentManager(Fragment fragment)
  {
    super(fragment);
  }

  public View getCustomTitle()
  {
    Advice advice = getAdvices();
    if ((advice instanceof CustomTitleBarAdvice)) {
      CustomTitleBarAdvice titleBarAdvice = (CustomTitleBarAdvice)advice;
      LayoutInflater inflater = (LayoutInflater)this.pointcut.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      return titleBarAdvice.getCustomTitle(this.pointcut, this.pointcut.getActivity(), inflater);
    }
    return null;
  }
}
