// Stand-in for advrecyclerview's SwipeResultActionDefault: the row slides back to its resting
// place.
package com.h6ah4i.android.widget.advrecyclerview.swipeable.action;

public abstract class SwipeResultActionDefault extends SwipeResultAction {
}
