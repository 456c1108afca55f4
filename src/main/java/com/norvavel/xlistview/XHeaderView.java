/*
 * Holds the pull-to-refresh header content, inflated and added with zero height so it stays
 * collapsed until the owning list calls setViewHeight. While the user drags, setProgress passes
 * the pulled fraction to the LoadingView arc. setState switches among NORMAL, READY and
 * REFRESHING: REFRESHING starts a one-second, infinitely repeating, linear rotation around the
 * view's centre, and the other two states clear it. getReadyHeight supplies the pixel height
 * beyond which a release starts a refresh.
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

public class XHeaderView extends LinearLayout {

    private LoadingView loadingView;

    private View headView;
    
    private final int ROTATE_ANIM_DURATION = 1000;

    private Animation rotateAnim;
    
    public enum STATE {
        NORMAL, READY, REFRESHING
    }

    private STATE mState = STATE.NORMAL;

    public XHeaderView(Context context) {
        super(context);
        initView();
    }

    public XHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    
    private void initView() {
        rotateAnim = new RotateAnimation(0.0F, 359.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        rotateAnim.setDuration(ROTATE_ANIM_DURATION);
        rotateAnim.setInterpolator(new LinearInterpolator());
        rotateAnim.setRepeatCount(Animation.INFINITE);
        
        headView = LayoutInflater.from(getContext()).inflate(R.layout.xlistview_header, null);
        addView(headView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        
        loadingView = (LoadingView) headView.findViewById(R.id.loadingView);
    }
    
    public void setProgress(float progress) {
        // Values above 1 are clamped so an overscrolled pull shows a complete arc; there is no
        // lower clamp.
        progress = progress > 1 ? 1 : progress;
        loadingView.setProgress(progress);
    }

    public void setState(STATE state) {
        if (state == mState)
            return;
        switch (state) {
        case NORMAL:
            loadingView.clearAnimation();
            break;
        case READY:
            if (mState != STATE.READY) {
                loadingView.clearAnimation();
            }
            break;
        case REFRESHING:
            // Clearing first means the rotation always starts again from angle 0.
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
        LayoutParams lp = (LayoutParams) headView.getLayoutParams();
        lp.height = height;
        headView.setLayoutParams(lp);
    }
    
    public int getViewHeight() {
        return headView.getLayoutParams().height;
    }
    
    public int getReadyHeight() {
        // Converts the dimension resource to pixels and truncates the fraction.
        return (int) getResources().getDimension(R.dimen.xlistview_header_height);
    }
}
