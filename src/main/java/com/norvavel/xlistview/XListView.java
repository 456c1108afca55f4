/*
 * Extends a swipe-menu list with pull-down refresh, pull-up load-more and a tip row for empty data
 * or a lost connection. onTouchEvent turns vertical drags at the top or bottom into header or
 * footer height changes, scaled down by 1.8. On release it either starts a refresh or load through
 * OnXListViewListener, or animates the view back with a Scroller that computeScroll steps on each
 * frame. While a refresh or load runs, the list ignores touches until stopRefresh, stopLoadMore or
 * complete clears the flag. The list registers itself as its own scroll listener to learn the item
 * count, and forwards those events to an optional OnXScrollListener.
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
import android.widget.ListAdapter;
import android.widget.Scroller;

import co.calvevio.parent.R;

import com.baoyz.swipemenulistview.SwipeMenuListView;

public class XListView extends SwipeMenuListView implements OnScrollListener {

    private XHeaderView headerView;
    private XFooterView footerView;
    private XTipView tipView;
    
    private float lastY = -1; // save event y
    private Scroller scroller; // used for scroll back
    private OnXScrollListener onXScrollListener; // user's scroll listener

     // the interface to trigger refresh and load more.
    private OnXListViewListener onXListViewListener;

    // -- header view
    private int headerReadyHeight; // header view's  height
    private static final int SCROLL_BACK_HEADER = 0;
    private static final int SCROLL_BACK_FOOTER = 1;

    private static final int SCROLL_DURATION = 400; // scroll back duration
    private static final float OFFSET_RATIO = 1.8f; // drag distance is divided by this

    // -- footer view
    private int footerReadyHeight;       // footer view's height
    private int totalItemCount;     // return form onScroll, use it to determine whether it scrolls to the bottom.
    private boolean isFooterReady=false;  // whether tip and footer views are added
    
    // -- XTipView
    public int tipHeight;
    private int scrollBack; // scroll back for footer or header view. 0: for header view, 1: for footer view.
    private int pullDirection=0;  // value: 1, pull down, 0, normal; -1, pull up
    private int pullTarget=0;   // 1: header in action; 2: footer in action; 0: item in action
    
    // -- config
    private boolean enablePullRefresh = true;
    private boolean enablePullLoad = true;
    private boolean pullRefreshing = false; // is refreashing.
    private boolean pullLoading = false;
    
    // -- 网络和空数据
    private boolean isConnect=true;  // 有网络为true
    /**
     * These public tip settings are filled by the constructor from XML attributes, and blank
     * strings are replaced there with built-in texts.
     */
    public int errorNetIconResId = -1;
    public int emptyDataIconResId = -1;
    public String errorNetString = "";
    public String emptyDataString = "";
    
    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (attrs!=null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.XListView);

            setEmptyDataIcon(a.getResourceId(R.styleable.XListView_xListView_emptyDataIconResId, -1));
            // setErrorNetIcon also maps -1 to this same drawable.
            setErrorNetIcon(a.getResourceId(R.styleable.XListView_xListView_errorNetIconResId, R.drawable.icon_no_wifi));
            // getString returns null when the attribute is absent; the blank check below replaces
            // that value.
            errorNetString = a.getString(R.styleable.XListView_xListView_errorNetString);
            emptyDataString = a.getString(R.styleable.XListView_xListView_emptyDataString);
            setTipHeight(((int) a.getDimension(R.styleable.XListView_xListView_tipHeight, getResources().getDimension(R.dimen.tip_height) )));
            
            a.recycle();
        } else {
            setEmptyDataIcon(-1);
            setErrorNetIcon(R.drawable.icon_no_wifi);
            setTipHeight(((int) getResources().getDimension(R.dimen.tip_height)));
        }
        
        // The check runs for both branches, so it also covers the no-attrs case, where the strings
        // keep their empty initial value.
        if (emptyDataString==null||emptyDataString.trim().length()==0) {
            emptyDataString="暂无数据记录";
        }
        if (errorNetString==null||errorNetString.trim().length()==0) {
            errorNetString="网络不给力, 点击屏幕刷新";
        }
        setEmptyDataTip(emptyDataString);
        setErrorNetTip(errorNetString);
        
        initView();
    }

    private void initView() {
        scroller = new Scroller(getContext(), new DecelerateInterpolator());

        // XListView need the scroll event, and it will dispatch the event to user's listener (as a proxy).
        super.setOnScrollListener(this);

        // init header view
        headerView = new XHeaderView(getContext());
        // The header is attached now, before any adapter, and is not selectable; its zero initial
        // height keeps it hidden.
        addHeaderView(headerView, null, false);
        headerReadyHeight = headerView.getReadyHeight();

        // init footer view
        footerView = new XFooterView(getContext());
        // Footer and tip views are only created here; they are attached later in setAdapter.
        footerReadyHeight = footerView.getReadyHeight();

        //init xtip view
        tipView = new XTipView(getContext());
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // make sure XListViewFooter is the last footer view, and only add once.
        if (isFooterReady == false) {
            // The flag makes repeated setAdapter calls skip re-adding; the tip goes in before the
            // footer, so the loading footer sits below it.
            isFooterReady = true;
            addFooterView(tipView, null, false);   //提示view
            addFooterView(footerView, null, false);  //底部footer
        }
        super.setAdapter(adapter);
    }
    
    /**
     * enable or disable pull down refresh feature.
     */
    public boolean setPullRefreshEnable(boolean enable) {
        enablePullRefresh = enable;
        // INVISIBLE rather than GONE, so the header keeps its layout space; with refresh disabled,
        // onTouchEvent no longer grows it.
        headerView.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
        return enablePullRefresh;
    }

    /**
     * enable or disable pull up load more feature.
     */
    public boolean setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
        footerView.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
        return enablePullLoad;
    }

    /**
     * set XListViewListener
     */
    public void setOnXListViewListener(OnXListViewListener xListViewListener) {
        onXListViewListener = xListViewListener;
    }

    // adjust header's height
    private void updateHeaderHeight(float delta) {
        // Adds delta to the current height; setViewHeight clamps the sum at 0, so an upward drag
        // can shrink the header to nothing but not below.
        headerView.setViewHeight((int) delta + headerView.getViewHeight());
        if (enablePullRefresh && !pullRefreshing) { // 未处于刷新状态
           int height = headerView.getViewHeight();
            // Progress is height over ready height, e.g. 30 of 60 px gives 0.5; past 60 the state
            // turns READY, so a release would refresh.
            headerView.setProgress((float)height / headerReadyHeight);

            if (height > headerReadyHeight) {
                headerView.setState(XHeaderView.STATE.READY);
            } else {
                headerView.setState(XHeaderView.STATE.NORMAL);
            }
        }
        // Keeps the list pinned to the first row while the header grows.
        setSelection(0); // scroll to top each time
    }

    /**
     * reset header view's height.
     */
    private void resetHeaderHeight() {
        int height = headerView.getViewHeight();
        int finalHeight = 0; // default: scroll back to dismiss header.
        // is refreshing, just scroll back to show all the header.
        if (pullRefreshing && height > headerReadyHeight) {
            finalHeight = headerReadyHeight;
        }
        scrollBack = SCROLL_BACK_HEADER;
        // Animates from the current height by finalHeight minus height over 400 ms, e.g. 120 to 60
        // gives dy -60; computeScroll applies each step.
        scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    // adjust footer height
    private void updateFooterHeight(float delta) {
        // Uses the same growth and threshold logic as the header but has no setSelection, because
        // the footer is only pulled when the last row is already visible.
        footerView.setViewHeight((int) delta + footerView.getViewHeight());
        if (enablePullLoad && !pullLoading) {
            int height = footerView.getViewHeight();
            footerView.setProgress((float)height / footerReadyHeight);
            
            if (height > footerReadyHeight) {
                footerView.setState(XFooterView.STATE.READY);
            } else {
                footerView.setState(XFooterView.STATE.NORMAL);
            }
        }
    }
    
    private void resetFooterHeight() {
        int height = footerView.getViewHeight();
        int finalHeight = 0; // default: scroll back to dismiss footer.
        // is loading more, just scroll back to show all the footer.
        if (pullLoading && height > footerReadyHeight) {
            finalHeight = footerReadyHeight;
        }
        scrollBack = SCROLL_BACK_FOOTER;
        scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While a refresh or load runs, returning false without calling super means no scrolling
        // or pulling until stopRefresh or stopLoadMore runs.
        if (pullLoading || pullRefreshing){
            return false ;
        }
        // -1 means there is no reference point, e.g. when a gesture's DOWN was not delivered here;
        // taking the current Y avoids a jump on the first move.
        if (lastY == -1) {
            lastY = ev.getRawY();  // define lastY
        }

        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastY = ev.getRawY();
            pullDirection=0;
            break;
        case MotionEvent.ACTION_MOVE:
            final float deltaY = ev.getRawY() - lastY;
            lastY = ev.getRawY();
            // Direction locks on the first non-zero move after DOWN, so a gesture that starts
            // downward cannot turn into a footer pull, and a gesture that starts upward cannot
            // turn into a header pull.
            if (pullDirection==0) {
                if (deltaY>0) {
                    pullDirection=1;
                } else if(deltaY==0){
                    pullDirection=0;
                }else{
                    pullDirection=-1;
                }
            }
            // A header pull needs the first row at the top and either a visible header or a
            // downward move; e.g. a 90 px drag adds 50 px of height.
            if (getFirstVisiblePosition() == 0 && (headerView.getViewHeight() > 0 || deltaY > 0)
                    && pullDirection==1 && enablePullRefresh) {
                pullTarget=1;
                updateHeaderHeight(deltaY / OFFSET_RATIO);
            } else if (getLastVisiblePosition() == totalItemCount - 1 && (footerView.getViewHeight() > 0 || deltaY < 0)
                    && pullDirection==-1 && enablePullLoad) {
                // totalItemCount counts header and footer rows, matching the index space of
                // getLastVisiblePosition; deltaY is negated below because pulling up gives a
                // negative delta.
                pullTarget=2;
                updateFooterHeight(-deltaY / OFFSET_RATIO);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            lastY = -1; // reset
            if (pullTarget==1) {
                // refresh runs before resetHeaderHeight, so the reset sees pullRefreshing as true
                // and stops at the ready height instead of collapsing.
                if (enablePullRefresh && headerView.getViewHeight() > headerReadyHeight) {
                    refresh();
                }
                resetHeaderHeight();
            } else if(pullTarget==2){
                if (enablePullLoad && footerView.getViewHeight() > footerReadyHeight) {
                    loadMore();
                }
                resetFooterHeight();
            }
            // Cleared so the next gesture's release does not reset a view it did not pull.
            pullTarget=0;
            break;
        }
        // Plain list scrolling still happens for every gesture, pulls included.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // computeScrollOffset turns false once the 400 ms run ends, which stops the postInvalidate
        // loop.
        if (scroller.computeScrollOffset()) {
            if (scrollBack == SCROLL_BACK_HEADER) {
                headerView.setViewHeight(scroller.getCurrY());
            } else if (scrollBack == SCROLL_BACK_FOOTER) {
                footerView.setViewHeight(scroller.getCurrY());
            }
            postInvalidate();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (onXScrollListener != null) {
            onXScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // send to user's listener
        this.totalItemCount = totalItemCount;
        if (onXScrollListener != null) {
            onXScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    private void refresh(){
        // The flag is set before the listener runs, so a stopRefresh called inside onRefresh still
        // finds it set.
        pullRefreshing = true;
        headerView.setState(XHeaderView.STATE.REFRESHING);
        if (onXListViewListener != null) {
            onXListViewListener.onRefresh(this);
        }
    }

    private void loadMore() {
        pullLoading = true;
        footerView.setState(XFooterView.STATE.LOADING);
        if (enablePullLoad && onXListViewListener != null) {
            onXListViewListener.onLoadMore(this);
        }
    }
    
    /**
     * stop refresh, reset header view.
     */
    public void stopRefresh() {
        // Acts only while refreshing; because the flag is cleared first, resetHeaderHeight
        // collapses the header to 0.
        if (pullRefreshing == true) {
            pullRefreshing = false;
            resetHeaderHeight();
        }
    }

    /**
     * stop load more, reset footer view.
     */
    public void stopLoadMore() {
        if (pullLoading == true) {
            pullLoading = false;
            resetFooterHeight();
        }
    }
    
    public interface OnXListViewListener {
        /**
         *  刷新监听事件
         */
        public void onRefresh(XListView xListView);
        /**
         * 加载更多的监听事件
         */
        public void onLoadMore(XListView xListView);
        /**
         * 网络错误提示界面点击事件,一般需要重新加载网络数据
         */
        public void onErrorNet(XListView xListView);
    }
    
    /**
     * stop refresh and load more,reset header and footer view
     */
    public void complete() {
        // The tip is updated last, after both indicators are reset, and it is based on the
        // adapter's current count.
        stopRefresh();
        stopLoadMore();
        notifyTipStatus();
    }
    
    @Override
    public void setDeleteMenuCreator() {
        super.setDeleteMenuCreator();
    }

    public void notifyTipStatus() {
        // getAdapter wraps headers and footers, so they are subtracted; e.g. 1 header, 2 footers
        // and 3 rows in total leave 0 data rows and show a tip.
        int count = getAdapter().getCount()-getHeaderViewsCount()-getFooterViewsCount();
        if (count>0) {
            // With data present, the tip is given -1, null and a zero height, and it stops taking
            // clicks.
            tipView.setData(-1, null, 0);
            tipView.setOnClickListener(null);
            tipView.setClickable(false);
        } else {
           if (isConnect) {
                tipView.setData(emptyDataIconResId, emptyDataString, tipHeight);
                tipView.setOnClickListener(null);
                tipView.setClickable(false);
            } else {
                // Offline with no data, the tip becomes clickable and calls onErrorNet, and
                // pull-up loading is switched off; the other branches do not switch it back on.
                tipView.setData(errorNetIconResId, errorNetString, tipHeight);
                tipView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onXListViewListener!=null) {
                            onXListViewListener.onErrorNet(XListView.this);
                        }
                    }
                });
                tipView.setClickable(true);
                setPullLoadEnable(false);
            }
        }
    }

    /**
     * Only stores the flag; notifyTipStatus or complete must run before the tip changes.
     */
    public boolean setIsConnect(boolean isConnect) {
        this.isConnect = isConnect;
        return isConnect;
    }

    public void setEmptyDataIcon(int resId) {
        emptyDataIconResId = resId;
    }

    public void setEmptyDataTip(String tip) {
        emptyDataString = tip;
    }

    public void setErrorNetIcon(int resId) {
        // -1 is mapped to the built-in no-wifi icon.
        errorNetIconResId = resId==-1? R.drawable.icon_no_wifi:resId;
    }

    public void setErrorNetTip(String tip) {
        errorNetString = tip;
    }

    public void setTipHeight(int tipHeight) {
        this.tipHeight = tipHeight;
    }
    
    /**
     * scroll listener that receives the scroll events forwarded by this list view.
     */
    public interface OnXScrollListener extends OnScrollListener {
    }

    /**
     * 开放的滚动事件
     */
    public void setOnXScrollListener(OnXScrollListener l) {
        onXScrollListener = l;
    }
}
