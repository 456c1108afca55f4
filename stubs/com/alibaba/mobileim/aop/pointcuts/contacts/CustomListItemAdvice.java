// Stand-in for the messaging SDK's contacts list click advice (the SDK is not served here).
package com.alibaba.mobileim.aop.pointcuts.contacts;

import android.support.v4.app.Fragment;

import com.alibaba.mobileim.aop.Advice;
import com.alibaba.mobileim.contact.IYWContact;

public interface CustomListItemAdvice extends Advice {
    boolean onListItemClick(Fragment fragment, IYWContact contact);

    boolean onListItemLongClick(Fragment fragment, IYWContact contact);
}
