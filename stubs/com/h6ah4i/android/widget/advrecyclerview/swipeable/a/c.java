// Stand-in for advrecyclerview's "move to swiped direction" result action (short name as the
// app's code uses it): the row stays slid to the side it was swiped to.
package com.h6ah4i.android.widget.advrecyclerview.swipeable.a;

public abstract class c extends a {

    @Override
    public boolean keepsSwiped() {
        return true;
    }
}
