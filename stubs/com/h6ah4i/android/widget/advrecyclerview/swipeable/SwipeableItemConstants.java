// Stand-in for advrecyclerview's swipe constants: the values RecyclerViewSwipeManager passes to
// and reads from a SwipeableItemAdapter, and those PassportAdapter returns and tests.
package com.h6ah4i.android.widget.advrecyclerview.swipeable;

public interface SwipeableItemConstants {
    /** Low three bits of a reaction type: the row may be swiped to the left. */
    int REACTION_CAN_SWIPE_LEFT = 2;
    int REACTION_MASK_LEFT = 7;
    int REACTION_CAN_SWIPE_BOTH_H = 8194;

    int RESULT_CANCELED = 1;
    int RESULT_SWIPED_LEFT = 2;

    int DRAWABLE_SWIPE_NEUTRAL_BACKGROUND = 0;
    int DRAWABLE_SWIPE_LEFT_BACKGROUND = 1;
    int DRAWABLE_SWIPE_RIGHT_BACKGROUND = 3;
}
