// Stand-in for advrecyclerview's SwipeResultActionMoveToSwipedDirection: the row stays slid to
// the side it was swiped to.
package com.h6ah4i.android.widget.advrecyclerview.swipeable.action;

public abstract class SwipeResultActionMoveToSwipedDirection extends SwipeResultAction {

    @Override
    public boolean keepsSwiped() {
        return true;
    }
}
