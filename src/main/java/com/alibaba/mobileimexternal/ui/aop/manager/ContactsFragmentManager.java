/*
 * Lets a host app customize the contacts list fragment through its registered advice. Each method
 * fetches the advice from PointcutManager and, when it implements the matching advice interface,
 * delegates with the fragment as pointcut; otherwise it returns a built-in default.
 */
package com.alibaba.mobileimexternal.ui.aop.manager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.mobileim.aop.Advice;
import com.alibaba.mobileim.aop.internal.PointcutManager;
import com.alibaba.mobileim.aop.pointcuts.common.CustomTitleBarAdvice;
import com.alibaba.mobileim.aop.pointcuts.contacts.CustomContactsConfigAdvice;
import com.alibaba.mobileim.aop.pointcuts.contacts.CustomListItemAdvice;
import com.alibaba.mobileim.contact.IYWContact;

public class ContactsFragmentManager extends PointcutManager<Fragment>
{
  public ContactsFragmentManager(Fragment fragment)
  {
    super(fragment);
  }

  public View getCustomTitle()
  {
    Advice advice = getAdvices();
    if ((advice instanceof CustomTitleBarAdvice)) {
      CustomTitleBarAdvice titleBarAdvice = (CustomTitleBarAdvice)advice;
      // The inflater comes from the fragment's activity, which is also the context passed to the
      // advice.
      LayoutInflater inflater = (LayoutInflater)this.pointcut.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      return titleBarAdvice.getCustomTitle(this.pointcut, this.pointcut.getActivity(), inflater);
    }
    return null;
  }

  /**
   * Online-status sync stays on unless a CustomContactsConfigAdvice turns it off.
   */
  public boolean isContactsSyncEnabled()
  {
    Advice advice = getAdvices();
    if ((advice instanceof CustomContactsConfigAdvice)) {
      return ((CustomContactsConfigAdvice)advice).enableSyncContactOnlineStatus(this.pointcut, this.pointcut.getActivity());
    }
    return true;
  }

  /**
   * Returns the advice's answer for a tap; false when the advice is not a CustomListItemAdvice.
   * onContactLongClick follows the same rule for long presses.
   */
  public boolean onContactClick(IYWContact contact) {
    Advice advice = getAdvices();
    if ((advice instanceof CustomListItemAdvice)) {
      return ((CustomListItemAdvice)advice).onListItemClick(this.pointcut, contact);
    }
    return false;
  }

  public boolean onContactLongClick(IYWContact contact) {
    Advice advice = getAdvices();
    if ((advice instanceof CustomListItemAdvice)) {
      return ((CustomListItemAdvice)advice).onListItemLongClick(this.pointcut, contact);
    }
    return false;
  }
}
