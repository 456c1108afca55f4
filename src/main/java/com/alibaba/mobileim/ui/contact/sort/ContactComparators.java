/*
 * Exposes one shared ContactComparator instance as the default ordering for ISearchable contacts.
 */
package com.alibaba.mobileim.ui.contact.sort;

import com.alibaba.mobileim.gingko.model.contact.ISearchable;
import com.alibaba.mobileim.ui.contact.component.ContactComparator;

import java.util.Comparator;

public class ContactComparators {

    public static final Comparator<ISearchable> DEFAULT_COMPARATOR = new ContactComparator();

}
