// Stand-in for the support library's android.support.v4.view.PagerAdapter: supplies the pages of
// a ViewPager (stubs/android/support/v4/view/ViewPager.java).
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
    ViewPager viewPager;

    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    public Object instantiateItem(ViewGroup container, int position) {
        throw new UnsupportedOperationException("instantiateItem was not overridden");
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        throw new UnsupportedOperationException("destroyItem was not overridden");
    }

    public void startUpdate(ViewGroup container) {
    }

    public void finishUpdate(ViewGroup container) {
    }

    public void setPrimaryItem(ViewGroup container, int position, Object object) {
    }

    /**
     * Rebuilds through the pager's populate, which keeps existing pages by index and only matches
     * the count; there is no getItemPosition, which the support PagerAdapter asks for each page.
     */
    public void notifyDataSetChanged() {
        if (viewPager != null) {
            viewPager.populate();
        }
    }
}
