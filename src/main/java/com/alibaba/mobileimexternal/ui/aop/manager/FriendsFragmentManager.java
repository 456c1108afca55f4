/*
 * Gives the wrapped fragment an optional custom title bar: when the registered advice is the
 * friends-package CustomTitleBarAdvice, its view is built with the fragment, the fragment's
 * activity and that activity's LayoutInflater; otherwise getCustomTitle returns null.
 */
package com.alibaba.mobileimexternal.ui.aop.manager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.mobileim.aop.Advice;
import com.alibaba.mobileim.aop.internal.PointcutManager;
import com.alibaba.mobileimexternal.ui.aop.pointcuts.friends.CustomTitleBarAdvice;

public class FriendsFragmentManager extends PointcutManager<Fragment>
{
  public FriendsFragmentManager(Fragment fragment)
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
