// Stand-in for advrecyclerview's swipeable adapter contract, called by RecyclerViewSwipeManager.
package com.h6ah4i.android.widget.advrecyclerview.swipeable;

import android.support.v7.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultAction;

public interface SwipeableItemAdapter<VH extends RecyclerView.ViewHolder> {

    /** x and y are in the item view's coordinates; returns SwipeableItemConstants.REACTION_*. */
    int onGetSwipeReactionType(VH holder, int position, int x, int y);

    /** type is one of SwipeableItemConstants.DRAWABLE_SWIPE_*. */
    void onSetSwipeBackground(VH holder, int position, int type);

    /** result is one of SwipeableItemConstants.RESULT_*; the returned action is run at once. */
    SwipeResultAction onSwipeItem(VH holder, int position, int result);
}
