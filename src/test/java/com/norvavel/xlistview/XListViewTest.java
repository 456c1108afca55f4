/*
 * Drives XListView with synthetic drags to check pull-to-refresh, pull-up load-more and the
 * offline error tip. Each listener callback is recorded by name, so a test can check which events
 * fired and in what order. complete() ends a refresh, and together with setIsConnect it decides
 * whether the empty-list tip retries when clicked.
 */
package com.norvavel.xlistview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XListViewTest {

    /**
     * Made again for each test in setUp, so touch and refresh state do not carry over between
     * tests.
     */
    private XListView list;
    private final ArrayList<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new XListView(activity);
        // Setting the list as the content view attaches it and lets it be laid out, which the
        // header and footer heights need.
        activity.setContentView(list);
        list.setOnXListViewListener(new XListView.OnXListViewListener() {
            public void onRefresh(XListView x) { calls.add("refresh"); }
            public void onLoadMore(XListView x) { calls.add("loadMore"); }
            public void onErrorNet(XListView x) { calls.add("errorNet"); }
        });
    }

    /**
     * Sends one down, move and up sequence at x=10; a larger toY is a pull down and a smaller one
     * a pull up, by toY − fromY pixels.
     */
    private void drag(float fromY, float toY) {
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, toY, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    private void setItems(String... items) {
        list.setAdapter(new ArrayAdapter<>(list.getContext(), android.R.layout.simple_list_item_1, new ArrayList<>(Arrays.asList(items))));
        // Runs pending main-thread work, such as the layout after setAdapter, before any touch is
        // sent.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pullsFireRefreshAndLoadMoreOnlyPastReadyHeight() {
        setItems("a", "b");
        drag(100, 150); // too short to reach the header's ready height
        assertTrue(calls.isEmpty());
        // A 300px pull goes past the ready height and fires a single refresh.
        drag(100, 400);
        assertEquals(Arrays.asList("refresh"), calls);
        drag(400, 100); // ignored until the refresh completes
        assertEquals(1, calls.size());
        list.complete();
        // After complete(), the same 300px pull up now fires load-more.
        drag(400, 100);
        assertEquals(Arrays.asList("refresh", "loadMore"), calls);
    }

    @Test
    public void offlineEmptyListShowsErrorTipThatRetriesAndStopsLoadMore() {
        setItems();
        // Offline, and then complete() on an empty list, makes the tip clickable and routes clicks
        // to onErrorNet.
        list.setIsConnect(false);
        list.complete();
        XTipView tip = findTip();
        assertTrue(tip.isClickable());
        tip.performClick();
        assertEquals(Arrays.asList("errorNet"), calls);
        drag(400, 100);
        // While the error tip shows, pulling up must not start a load-more.
        assertFalse(calls.contains("loadMore"));

        list.setIsConnect(true);
        list.complete();
        // Once the connection is back and complete() runs, the tip stops being clickable.
        assertFalse(findTip().isClickable());
    }

    /**
     * Returns the first direct child that is an XTipView; failing with an AssertionError makes a
     * missing tip a test failure, not a null.
     */
    private XTipView findTip() {
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            if (v instanceof XTipView) return (XTipView) v;
        }
        throw new AssertionError("no tip view");
    }
}
