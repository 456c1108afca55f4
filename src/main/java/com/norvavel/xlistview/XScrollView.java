/*
 * Pull-to-refresh and pull-to-load scroll container: the inflated layout holds a header with a tip
 * view under it, a content area and a footer. When the view is at its top or bottom, touch moves
 * grow the header or footer. On release, a header or footer pulled past its ready height calls
 * refresh or loadMore, which set a busy flag and notify OnXScrollViewListener; further pulls are
 * ignored until stopRefresh, stopLoadMore or complete clears that flag. Shrinking back is animated
 * by one shared Scroller driven from computeScroll, with scrollBack naming the view it resizes.
 * complete also swaps the content for a clickable error tip when setIsConnect(false) was set.
 */
package com.norvavel.xlistview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import co.calvevio.parent.R;

public class XScrollView extends ScrollView implements OnScrollListener {
	private static final float OFFSET_RATIO = 1.8f; // drag resistance ratio
	private static final int SCROLL_BACK_HEADER = 0;
	private static final int SCROLL_BACK_FOOTER = 1;
	private static final int SCROLL_DURATION = 400; // scroll back duration
	
	private XHeaderView headerView;
	private XFooterView footerView;
	private int headerReadyHeight; // header ready to refresh distance
	private int footerReadyHeight; // footer ready to load distance
	
	/**
	 * Says whether the running scroller animation resizes the header or the footer; each reset
	 * method sets it just before startScroll.
	 */
	private int scrollBack;
	/**
	 * -1 means no gesture is being tracked; onTouchEvent then seeds it from the next event, so the
	 * first delta is zero.
	 */
	private float lastY = -1; // save last Y
	private Scroller scroller; // used for scroll back
	private OnScrollListener onScrollListener; // user's scroll listener
	private OnXScrollViewListener onXScrollViewListener;
	/**
	 * Fixed by the first nonzero move of a gesture and cleared on ACTION_DOWN; a zero move leaves
	 * it undecided.
	 */
	private int pullDirection = 0; // the direct of pulling. 0=nodirect; 1=down; -1=up
	private int pullTarget = 0; // 0=nodirect; 1=header; 2=footer
	
	private boolean enablePullRefresh = true;
	private boolean enablePullLoad = false; // pull-up load more is disabled by default
	private boolean pullRefreshing = false; // is refreashing.
	private boolean pullLoading = false; // is loading more.
	private LinearLayout contentLayout;
	private XTipView tipView;
	/**
	 * Read only by notifyTipStatus; setIsConnect changes it without updating the display.
	 */
	private boolean isConnect = true;
	
	/**
	 * 错误页面的设置
	 */
	public int errorNetIconResId = -1;
	public String errorNetString = "";
	/**
	 * Height in pixels that the tip view gets while disconnected; it defaults to the tip_height
	 * dimension.
	 */
	public int tipHeight;
	
	public XScrollView(Context context) {
		this(context, null);
	}
	
	public XScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public XScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		String errorTip = "";
		if (attrs != null) {
			TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.XScrollView);
			setErrorNetIcon(array.getResourceId(R.styleable.XScrollView_xScrollView_errorNetIconResId,
					R.drawable.icon_no_wifi));
			errorTip = array.getString(R.styleable.XScrollView_xScrollView_errorNetString);
			setTipHeight((int) array.getDimension(R.styleable.XScrollView_xScrollView_tipHeight,
					getResources().getDimension(R.dimen.tip_height)));
			array.recycle();
		} else {
			setErrorNetIcon(R.drawable.icon_no_wifi);
			setTipHeight((int) getResources().getDimension(R.dimen.tip_height));
		}
		// A missing or blank attribute falls back to the built-in message.
		setErrorNetTip(errorTip == null || errorTip.trim().length() == 0 ? "网络不给力, 点击屏幕刷新" : errorTip);
		initView();
	}
	
	/**
	 * The inflated layout becomes the ScrollView's single child, and the tip view is added after
	 * the header inside headerLayout, so it sits just below the header. Ready heights are cached
	 * here for use by all later pull checks.
	 */
	private void initView() {
		scroller = new Scroller(getContext(), new DecelerateInterpolator());
		// Stores this view as the listener until a caller supplies its own; onScrolling callbacks
		// only go to a listener that implements OnXScrollListener.
		setOnScrollListener(this);
		View parent = View.inflate(getContext(), R.layout.view_xscrollview, null);
		addView(parent);
		contentLayout = (LinearLayout) parent.findViewById(R.id.contentLayout);
		LinearLayout headerLayout = (LinearLayout) parent.findViewById(R.id.headerLayout);
		headerView = new XHeaderView(getContext());
		headerLayout.addView(headerView);
		headerReadyHeight = headerView.getReadyHeight();
		tipView = new XTipView(getContext());
		headerLayout.addView(tipView);
		LinearLayout footerLayout = (LinearLayout) parent.findViewById(R.id.footerLayout);
		footerView = new XFooterView(getContext());
		footerLayout.addView(footerView);
		footerReadyHeight = footerView.getReadyHeight();
	}
	
	/**
	 * Replaces any earlier content rather than adding to it.
	 */
	public void setView(View view) {
		contentLayout.removeAllViews();
		contentLayout.addView(view);
	}
	
	public void setView(View view, LinearLayout.LayoutParams params) {
		contentLayout.removeAllViews();
		contentLayout.addView(view, params);
	}
	
	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		// Pulling is blocked by the enablePullRefresh check in onTouchEvent, not by this
		// visibility change.
		headerView.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}
	
	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		footerView.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}
	
	private void invokeOnScrolling() {
		if (onScrollListener instanceof OnXScrollListener) {
			((OnXScrollListener) onScrollListener).onScrolling(this);
		}
	}
	
	public void setOnXScrollViewListener(OnXScrollViewListener l) {
		onXScrollViewListener = l;
	}
	
	/**
	 * Adds the damped delta to the header height. While not refreshing, progress is height over
	 * headerReadyHeight: with a ready height of 60, a height of 120 gives 2.0 and READY, and 30
	 * gives 0.5 and NORMAL. scrollTo(0, 0) keeps the content pinned at the top while the header
	 * grows.
	 */
	private void updateHeaderHeight(float delta) {
		headerView.setViewHeight((int) delta + headerView.getViewHeight());
		if (enablePullRefresh && !pullRefreshing) { // 未处于刷新状态，更新箭头
			int height = headerView.getViewHeight();
			headerView.setProgress(1f * height / headerReadyHeight);
			if (height > headerReadyHeight) {
				headerView.setState(XHeaderView.STATE.READY);
			} else {
				headerView.setState(XHeaderView.STATE.NORMAL);
			}
		}
		scrollTo(0, 0);
	}
	
	/**
	 * Animates the header to 0, or to headerReadyHeight when a refresh is running and the header
	 * is taller. For example, a height of 150 with a ready height of 60 scrolls by -90 to rest at
	 * 60. A refreshing header at or below the ready height collapses to 0.
	 */
	private void resetHeaderHeight() {
		int height = headerView.getViewHeight();
		int finalHeight = 0;// 默认是隐藏header
		if (pullRefreshing && height > headerReadyHeight) {
			finalHeight = headerReadyHeight; // 处于刷新状态，下拉到超过headerReadyHeight
		}
		scrollBack = SCROLL_BACK_HEADER;
		// The scroller's y value is used as a height, not a scroll offset; computeScroll applies
		// it to the view.
		scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}
	
	/**
	 * Same progress and state rules as the header, using footerReadyHeight, but no scrollTo
	 * follows.
	 */
	private void updateFooterHeight(float delta) {
		footerView.setViewHeight((int) delta + footerView.getViewHeight());
		if (enablePullLoad && !pullLoading) {
			int height = footerView.getViewHeight();
			footerView.setProgress(1f * height / footerReadyHeight);
			if (height > footerReadyHeight) {
				footerView.setState(XFooterView.STATE.READY);
			} else {
				footerView.setState(XFooterView.STATE.NORMAL);
			}
		}
	}
	
	private void resetFooterHeight() {
		int height = footerView.getViewHeight();
		int finalHeight = 0; // 默认是隐藏footer
		if (pullLoading && height > footerReadyHeight) {
			finalHeight = footerReadyHeight; // 处于加载状态，上拉到超过footerReadyHeight
		}
		scrollBack = SCROLL_BACK_FOOTER;
		scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While refreshing or loading, gestures scroll normally and cannot resize the header or
		// footer.
		if (pullLoading || pullRefreshing) {
			return super.onTouchEvent(ev);
		}
		// Covers gestures whose ACTION_DOWN this method did not record, so the first ACTION_MOVE
		// does not jump.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getRawY();
				pullDirection = 0;// 重置
				break;
			case MotionEvent.ACTION_MOVE: {
				float deltaY = ev.getRawY() - lastY;
				lastY = ev.getRawY();
				
				if (pullDirection == 0) {
					if (deltaY > 0) {
						pullDirection = 1; // down
					} else if (deltaY == 0) {
						pullDirection = 0;
					} else {
						pullDirection = -1; // up
					}
				}
				// Header pull only when at top, on a gesture that started downward, and either the
				// header is already open or the finger moves down. Drags are damped by
				// OFFSET_RATIO, e.g. 90px of finger gives 50px of header.
				if (isTop() && (headerView.getViewHeight() > 0 || deltaY > 0) && pullDirection == 1
						&& enablePullRefresh) {
					pullTarget = 1;
					updateHeaderHeight(deltaY / OFFSET_RATIO);
					invokeOnScrolling();
				} else if (isBottom() && (footerView.getViewHeight() > 0 || deltaY < 0) && pullDirection == -1
						&& enablePullLoad) {
					pullTarget = 2;
					// Upward finger motion gives a negative deltaY, so it is negated to grow the
					// footer.
					updateFooterHeight(-deltaY / OFFSET_RATIO);
				}
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				lastY = -1; // reset
				// pullTarget records which end was pulled during this gesture, so release only resets
				// the side that was actually dragged.
				if (pullTarget == 1) {
					if (enablePullRefresh && headerView.getViewHeight() > headerReadyHeight) {
						// refresh sets pullRefreshing before resetHeaderHeight runs, so the header
						// settles at headerReadyHeight instead of 0.
						refresh();
					}
					resetHeaderHeight();
				}
				if (pullTarget == 2) {
					if (enablePullLoad && footerView.getViewHeight() > footerReadyHeight) {
						// As above, loadMore sets pullLoading first, so the footer rests at
						// footerReadyHeight.
						loadMore();
					}
					resetFooterHeight();
				}
				pullTarget = 0; // 重置
				break;
		}
		
		// Every path hands the event to ScrollView, so normal scrolling still runs alongside any
		// resizing.
		return super.onTouchEvent(ev);
	}
	
	/**
	 * True when scrolled to the top, when the header is already past its ready height, or when the
	 * content layout sits below its parent's top.
	 */
	private boolean isTop() {
		return getScrollY() <= 0 || headerView.getViewHeight() > headerReadyHeight || contentLayout.getTop() > 0;
	}
	
	/**
	 * Compares the last child's measured height with the bottom edge of the visible window. For
	 * example, a child of 2000 with scrollY 1200 and height 800 gives 2000 <= 2000, which is true.
	 */
	private boolean isBottom() {
		View childView = getChildAt(getChildCount() - 1);
		int childSize = childView.getMeasuredHeight();
		return childSize <= getScrollY() + getHeight();
	}
	
	/**
	 * While the scroller runs, each frame writes its current y as the height of the view named by
	 * scrollBack and requests another frame until the animation ends.
	 */
	@Override
	public void computeScroll() {
		super.computeScroll();
		
		if (scroller.computeScrollOffset()) {
			if (scrollBack == SCROLL_BACK_HEADER) {
				headerView.setViewHeight(scroller.getCurrY());
			} else if (scrollBack == SCROLL_BACK_FOOTER) {
				footerView.setViewHeight(scroller.getCurrY());
			}
			postInvalidate();
			invokeOnScrolling();
		}
	}
	
	/**
	 * Passes the call on to the stored listener, if any.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (onScrollListener != null) {
			onScrollListener.onScrollStateChanged(view, scrollState);
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (onScrollListener != null) {
			onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
	
	public void setOnScrollListener(OnScrollListener l) {
		this.onScrollListener = l;
	}
	
	/**
	 * Reached from a release past the ready height; the busy flag blocks further pulls until
	 * stopRefresh.
	 */
	private void refresh() {
		pullRefreshing = true;
		headerView.setState(XHeaderView.STATE.REFRESHING);
		if (onXScrollViewListener != null) {
			onXScrollViewListener.onRefresh(this);
		}
	}
	
	/**
	 * Sets the flag and the LOADING state before the listener is told, so a stopLoadMore call from
	 * the listener finds the flag set.
	 */
	private void loadMore() {
		pullLoading = true;
		footerView.setState(XFooterView.STATE.LOADING);
		if (enablePullLoad) { // 是否允许加载更多
			if (onXScrollViewListener != null) {
				onXScrollViewListener.onLoadMore(this);
			}
		}
	}
	
	/**
	 * Does nothing unless a refresh is running. It clears the flag first, so resetHeaderHeight
	 * collapses the header to 0.
	 */
	public void stopRefresh() {
		if (pullRefreshing) {
			pullRefreshing = false;
			resetHeaderHeight();
		}
	}
	
	/**
	 * Clears the flag before resetting, so the footer collapses to 0.
	 */
	public void stopLoadMore() {
		if (pullLoading) {
			pullLoading = false;
			resetFooterHeight();
		}
	}
	
	/**
	 * Ends both operations, then shows either the content or the error tip according to isConnect.
	 */
	public void complete() {
		stopRefresh();
		stopLoadMore();
		notifyTipStatus();
	}
	
	/**
	 * Connected: shows the content and collapses the tip to zero height with no icon and no click.
	 * Disconnected: hides the content, shows the error icon and text at tipHeight, makes a tap
	 * call onErrorNet, and turns pull-load off; nothing here turns it back on.
	 */
	public void notifyTipStatus() {
		if (isConnect) {
			contentLayout.setVisibility(VISIBLE);
			tipView.setData(-1, null, 0);
			tipView.setOnClickListener(null);
			tipView.setClickable(false);
		} else {
			contentLayout.setVisibility(GONE);
			tipView.setData(errorNetIconResId, errorNetString, tipHeight);
			tipView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onXScrollViewListener != null) {
						onXScrollViewListener.onErrorNet(XScrollView.this);
					}
				}
			});
			tipView.setClickable(true);
			setPullLoadEnable(false);
		}
	}
	
	/**
	 * Only stores the flag; the display changes on the next notifyTipStatus or complete call.
	 * Returns the value just set.
	 */
	public boolean setIsConnect(boolean isConnect) {
		this.isConnect = isConnect;
		return this.isConnect;
	}
	
	public void setErrorNetIcon(int errorNetIconResId) {
		// -1 maps to the default no-wifi icon.
		this.errorNetIconResId = errorNetIconResId == -1 ? R.drawable.icon_no_wifi : errorNetIconResId;
	}
	
	public void setErrorNetTip(String errorNetString) {
		this.errorNetString = errorNetString;
	}
	
	public void setTipHeight(int tipHeight) {
		this.tipHeight = tipHeight;
	}
	
	/**
	 * onRefresh and onLoadMore fire when a pull is released past the ready height; onErrorNet
	 * fires when the error tip is tapped.
	 */
	public interface OnXScrollViewListener {
		void onRefresh(XScrollView v);
		
		void onLoadMore(XScrollView v);
		
		void onErrorNet(XScrollView v);
	}
	
	/**
	 * A scroll listener of this type also gets onScrolling on each header drag step and on each
	 * scroll-back animation frame.
	 */
	public interface OnXScrollListener extends OnScrollListener {
		void onScrolling(View view);
	}
	
}
