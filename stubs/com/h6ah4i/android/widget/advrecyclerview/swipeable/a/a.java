// Stand-in for advrecyclerview's swipe result action (the short name the app's code uses): what
// an adapter returns from onSwipeItem. RecyclerViewSwipeManager runs a() (apply the result to
// the data), then b() (the row has slid to its place), then c() (drop references).
package com.h6ah4i.android.widget.advrecyclerview.swipeable.a;

public abstract class a {

    protected void a() {
    }

    protected void b() {
    }

    protected void c() {
    }

    /** Whether the row stays slid to the swiped side after the action. */
    public boolean keepsSwiped() {
        return false;
    }

    public final void perform() {
        a();
        b();
        c();
    }
}
