// Stand-in for advrecyclerview's default swipe result action (short name as the app's code uses
// it): the row slides back to its resting place.
package com.h6ah4i.android.widget.advrecyclerview.swipeable.a;

public abstract class b extends a {
}
