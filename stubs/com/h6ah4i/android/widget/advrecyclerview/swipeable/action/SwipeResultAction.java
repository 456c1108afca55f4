// Stand-in for advrecyclerview's SwipeResultAction: what an adapter returns from onSwipeItem.
// RecyclerViewSwipeManager runs onPerformAction() (apply the result to the data), then
// onSlideAnimationEnd() (the row has slid to its place), then onCleanUp() (drop references).
package com.h6ah4i.android.widget.advrecyclerview.swipeable.action;

public abstract class SwipeResultAction {

    protected void onPerformAction() {
    }

    protected void onSlideAnimationEnd() {
    }

    protected void onCleanUp() {
    }

    /** Whether the row stays slid to the swiped side after the action. */
    public boolean keepsSwiped() {
        return false;
    }

    public final void perform() {
        onPerformAction();
        // Runs at once; advrecyclerview calls this after the slide animation.
        onSlideAnimationEnd();
        onCleanUp();
    }
}
