/*
 * Checks how ViewRecycler gives back scrapped views of a view type. A view scrapped at the
 * requested position is preferred; otherwise any remaining view of that type is returned. Each
 * view is handed out only once.
 */
package com.norvavel.salvage;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewRecyclerTest {

    @Test
    public void scrappedViewsAreHandedBackOnceEachAfterTheActiveViewsAreScrapped() {
        ViewRecycler recycler = new ViewRecycler();
        // Two view types, 0 and 1; both views are scrapped as type 1.
        recycler.setViewTypeCount(2);
        View first = new View(RuntimeEnvironment.getApplication());
        View second = new View(RuntimeEnvironment.getApplication());
        recycler.addScrapView(first, 0, 1);
        recycler.addScrapView(second, 3, 1);
        // Scrapping the active views, with none active, must leave the views already scrapped
        // where they are.
        recycler.scrapActiveViews();
        assertSame(second, recycler.getScrapView(3, 1));
        // No view was scrapped at position 5, so the remaining one, first, is returned.
        assertSame(first, recycler.getScrapView(5, 1));
        // Position 0 matched first, but first has already been handed back, so nothing of type 1
        // is left.
        assertNull(recycler.getScrapView(0, 1));
    }
}
