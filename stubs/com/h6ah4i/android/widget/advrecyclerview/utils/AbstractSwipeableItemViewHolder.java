// Stand-in for advrecyclerview's swipeable view holder: a row whose container view slides
// sideways (translationX as a fraction of its width) over what lies beneath it.
package com.h6ah4i.android.widget.advrecyclerview.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

public abstract class AbstractSwipeableItemViewHolder extends RecyclerView.ViewHolder {

    private static final Map<View, AbstractSwipeableItemViewHolder> HOLDERS = new WeakHashMap<>();

    private float maxLeftSwipeAmount = -1f;
    private float maxRightSwipeAmount = 1f;
    private float slideAmount;

    public AbstractSwipeableItemViewHolder(View itemView) {
        super(itemView);
        HOLDERS.put(itemView, this);
        // A row bound before its first layout has no width yet; the slide is applied once it has.
        itemView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                setSwipeItemHorizontalSlideAmount(slideAmount);
            }
        });
    }

    /** The holder made for an item view, or null. */
    public static AbstractSwipeableItemViewHolder forView(View itemView) {
        return HOLDERS.get(itemView);
    }

    public abstract View getSwipeableContainerView();

    public void setMaxLeftSwipeAmount(float amount) {
        maxLeftSwipeAmount = amount;
    }

    public float getMaxLeftSwipeAmount() {
        return maxLeftSwipeAmount;
    }

    public void setMaxRightSwipeAmount(float amount) {
        maxRightSwipeAmount = amount;
    }

    public float getMaxRightSwipeAmount() {
        return maxRightSwipeAmount;
    }

    /** Slides the container by amount times its width (negative: to the left). */
    public void setSwipeItemHorizontalSlideAmount(float amount) {
        slideAmount = amount;
        View container = getSwipeableContainerView();
        if (container != null) {
            container.setTranslationX(amount * container.getWidth());
        }
    }

    public float getSwipeItemHorizontalSlideAmount() {
        return slideAmount;
    }
}
