// Stand-in for advrecyclerview's swipe manager: watches sideways drags on the swipeable container
// of each row of a RecyclerView whose adapter is a SwipeableItemAdapter, slides the container
// with the finger within the holder's limits, and on release asks the adapter for the result
// action (swiped left past half of the left limit, or cancelled) and runs it. A touch that does
// not become a sideways drag is left to the row (clicks keep working).
package com.h6ah4i.android.widget.advrecyclerview.swipeable;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultAction;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractSwipeableItemViewHolder;

public class RecyclerViewSwipeManager implements SwipeableItemConstants, View.OnTouchListener {

    private RecyclerView recyclerView;
    private AbsListView list;
    private AbstractSwipeableItemViewHolder holder;
    private int position;
    private float downX, downY, startAmount;
    private boolean swiping;

    /** The RecyclerView stand-in lists its rows in a framework list view, its first child. */
    public void attachRecyclerView(RecyclerView rv) {
        recyclerView = rv;
        list = (AbsListView) rv.getChildAt(0);
        list.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                AbstractSwipeableItemViewHolder h = AbstractSwipeableItemViewHolder.forView(child);
                if (h != null && h.getSwipeableContainerView() != null) {
                    h.getSwipeableContainerView().setOnTouchListener(RecyclerViewSwipeManager.this);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean onTouch(View container, MotionEvent ev) {
        if (!(recyclerView.getAdapter() instanceof SwipeableItemAdapter)) return false;
        SwipeableItemAdapter<RecyclerView.ViewHolder> adapter = (SwipeableItemAdapter<RecyclerView.ViewHolder>) recyclerView.getAdapter();
        // Touch point in the container's parent, which does not move as the container slides.
        float rowX = ev.getX() + container.getLeft() + container.getTranslationX();
        float rowY = ev.getY() + container.getTop() + container.getTranslationY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                holder = null;
                swiping = false;
                View row = rowOf(container);
                AbstractSwipeableItemViewHolder h = row == null ? null : AbstractSwipeableItemViewHolder.forView(row);
                if (h == null) return false;
                position = list.getPositionForView(row);
                float x = ev.getX(), y = ev.getY();
                for (View v = container; v != row; v = (View) v.getParent()) {
                    x += v.getLeft() + v.getTranslationX();
                    y += v.getTop() + v.getTranslationY();
                }
                int reaction = adapter.onGetSwipeReactionType(h, position, (int) x, (int) y);
                // Only left swipes are tracked; the library also honours right, up and down
                // reactions.
                if ((reaction & REACTION_MASK_LEFT) == REACTION_CAN_SWIPE_LEFT) {
                    holder = h;
                    downX = rowX;
                    downY = rowY;
                    startAmount = h.getSwipeItemHorizontalSlideAmount();
                }
                return false;
            }
            case MotionEvent.ACTION_MOVE:
                if (holder == null) return false;
                float dx = rowX - downX;
                if (!swiping) {
                    int slop = ViewConfiguration.get(container.getContext()).getScaledTouchSlop();
                    if (Math.abs(dx) <= slop || Math.abs(dx) <= Math.abs(rowY - downY)) return false;
                    swiping = true;
                    container.setPressed(false);
                    container.cancelLongPress();
                    list.requestDisallowInterceptTouchEvent(true);
                    adapter.onSetSwipeBackground(holder, position, DRAWABLE_SWIPE_LEFT_BACKGROUND);
                }
                holder.setSwipeItemHorizontalSlideAmount(amount(dx));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (holder == null || !swiping) {
                    holder = null;
                    return false;
                }
                boolean left = ev.getActionMasked() == MotionEvent.ACTION_UP
                        && amount(rowX - downX) <= holder.getMaxLeftSwipeAmount() / 2;
                AbstractSwipeableItemViewHolder swiped = holder;
                holder = null;
                swiping = false;
                adapter.onSetSwipeBackground(swiped, position, DRAWABLE_SWIPE_NEUTRAL_BACKGROUND);
                SwipeResultAction action = adapter.onSwipeItem(swiped, position, left ? RESULT_SWIPED_LEFT : RESULT_CANCELED);
                // The container jumps to its place at once, where the library animates the slide.
                swiped.setSwipeItemHorizontalSlideAmount(action != null && action.keepsSwiped() ? swiped.getMaxLeftSwipeAmount() : 0);
                // All three action steps run here at once; the library calls the
                // slide-animation-end step only after the animation finishes.
                if (action != null) action.perform();
                return true;
        }
        return false;
    }

    /** The list row (item view) holding a view. */
    private View rowOf(View v) {
        while (v != null && v.getParent() != list) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return v;
    }

    private float amount(float dx) {
        int width = holder.getSwipeableContainerView().getWidth();
        float amount = startAmount + (width > 0 ? dx / width : 0);
        return Math.max(holder.getMaxLeftSwipeAmount(), Math.min(holder.getMaxRightSwipeAmount(), amount));
    }
}
