// Stand-in for the messaging SDK's contact order (the SDK is not served here): by shown name,
// ignoring case, nameless ones last.
package com.alibaba.mobileim.ui.contact.component;

import com.alibaba.mobileim.gingko.model.contact.ISearchable;

import java.util.Comparator;

public class ContactComparator implements Comparator<ISearchable> {
    @Override
    public int compare(ISearchable a, ISearchable b) {
        String x = a.getShowName();
        String y = b.getShowName();
        if (x == null || y == null) {
            return x == null ? (y == null ? 0 : 1) : -1;
        }
        return x.compareToIgnoreCase(y);
    }
}
