/*
 * Wraps an inflated footer layout whose height is set from outside. It is added at height 0, so
 * nothing shows until setViewHeight grows it. The owning list feeds pull progress through
 * setProgress to the LoadingView inside, and moves the footer between NORMAL, READY and LOADING
 * with setState. LOADING spins the indicator with an endlessly repeating linear rotation about its
 * centre, and the other two states stop it. getReadyHeight gives the pixel threshold the owner
 * compares the footer height against.
 */
package com.norvavel.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;

import co.calvevio.parent.R;

public class XFooterView extends LinearLayout {

    private LoadingView loadingView;

    private View footerView;
    
    private final int ROTATE_ANIM_DURATION = 1000;

    private Animation rotateAnim;
    
    public enum STATE {
        NORMAL, READY, LOADING
    }

    private STATE mState = STATE.NORMAL;

    public XFooterView(Context context) {
        super(context);
        initView();
    }

    public XFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    
    private void initView() {
        rotateAnim = new RotateAnimation(0.0F, 359.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        rotateAnim.setDuration(ROTATE_ANIM_DURATION);
        rotateAnim.setInterpolator(new LinearInterpolator());
        rotateAnim.setRepeatCount(Animation.INFINITE);
        
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.xlistview_footer, null);
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        
        loadingView = (LoadingView) footerView.findViewById(R.id.loadingView);
    }
    
    public void setProgress(float progress) {
        // Only the upper end is capped, so pulling past the ready height keeps the arc full, while
        // negative values pass through unchanged.
        progress = progress > 1 ? 1 : progress;
        loadingView.setProgress(progress);
    }

    public void setState(STATE state) {
        // Asking for the current state does nothing, so a LOADING request while already loading
        // does not restart the spin.
        if (state == mState)
            return;
        switch (state) {
        case READY:
            if (mState != STATE.READY) {
                loadingView.clearAnimation();
            }
            break;
        case NORMAL:
            loadingView.clearAnimation();
            break;
        case LOADING:
            loadingView.clearAnimation();
            loadingView.startAnimation(rotateAnim);
            break;
        default:
        }

        mState = state;
    }
    
    public void setViewHeight(int height) {
        if (height < 0)
            height = 0;
        // The cast holds because initView added footerView with LinearLayout params.
        LayoutParams lp = (LayoutParams) footerView.getLayoutParams();
        lp.height = height;
        footerView.setLayoutParams(lp);
    }
    
    public int getViewHeight() {
        return footerView.getLayoutParams().height;
    }
    
    public int getReadyHeight() {
        return (int) getResources().getDimension(R.dimen.xlistview_footer_height);
    }
}
