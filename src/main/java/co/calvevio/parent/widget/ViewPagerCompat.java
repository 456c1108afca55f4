/*
 * A ViewPager whose paging can be switched off, and which leaves horizontal drags over a map view
 * to the map. With setScroll(false), both touch handlers return false, so the pager neither
 * intercepts nor consumes touches.
 */
package co.calvevio.parent.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.map.MapView;

/**
 * 解决ViewPager滑动与地图滑动冲突
 */
public class ViewPagerCompat extends ViewPager {

	private boolean isScroll = true;

	public ViewPagerCompat(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public ViewPagerCompat(Context context) {
		super(context);
	}

	public boolean isScroll() {
		return isScroll;
	}

	public void setScroll(boolean scroll) {
		isScroll = scroll;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return isScroll ? super.onTouchEvent(event) : false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return isScroll ? super.onInterceptTouchEvent(event) : false;
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		// Matches the exact class name only, so a subclass of MapView falls through to the default
		// check. Returning true tells the pager that the child can scroll, so the pager does not
		// take the drag.
		if (v.getClass().getName().equals(MapView.class.getName())) {
			return true;
		} else {
			return super.canScroll(v, checkV, dx, x, y);
		}
	}
}
