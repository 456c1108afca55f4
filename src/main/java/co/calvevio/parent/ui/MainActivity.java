/*
 * Hosts the four tab fragments in a ViewPagerCompat kept in step with a RadioGroup tab bar; index
 * i of TAB_IDS belongs to index i of fragments. Checking a button moves the pager, and swiping
 * checks the matching button. The current-item test in onCheckedChanged stops the two listeners
 * from driving each other round again.
 */
package co.calvevio.parent.ui;

import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import co.calvevio.parent.R;
import co.calvevio.parent.ui.base.BaseActivity;
import co.calvevio.parent.view.CircleFm;
import co.calvevio.parent.view.DeskFm;
import co.calvevio.parent.view.MyFm;
import co.calvevio.parent.view.ScripFm;
import co.calvevio.parent.widget.ViewPagerCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页: the four tabs desk, messages, circle and me in a pager, switched by the tab bar below it.
 * Each tab's fragment sets its own Toolbar as this screen's action bar.
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

    /**
     * The order must match the order the fragments are added in onCreate, because both are looked
     * up by the same index.
     */
    private static final int[] TAB_IDS = {R.id.deskRb, R.id.scripRb, R.id.circleRb, R.id.myRb};

    private final List<Fragment> fragments = new ArrayList<>();
    private ViewPagerCompat viewPager;
    private RadioGroup tabGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        fragments.add(DeskFm.newInstance());
        fragments.add(ScripFm.newInstance());
        fragments.add(CircleFm.newInstance());
        fragments.add(MyFm.newInstance());

        viewPager = (ViewPagerCompat) findViewById(R.id.viewPager);
        // A limit of 3 keeps all four pages alive, so a tab keeps its state when another is shown.
        viewPager.setOffscreenPageLimit(TAB_IDS.length - 1);
        viewPager.setAdapter(new TabAdapter(getFragmentManager()));
        viewPager.addOnPageChangeListener(this);
        tabGroup = (RadioGroup) findViewById(R.id.tabGroup);
        tabGroup.setOnCheckedChangeListener(this);
        // Checking the first tab fires onCheckedChanged, but the pager is already at 0, so nothing
        // moves.
        tabGroup.check(TAB_IDS[0]);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == checkedId && viewPager.getCurrentItem() != i) {
                // Jumps without a scroll animation.
                viewPager.setCurrentItem(i, false);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The pager is already at this position, so the resulting onCheckedChanged does not move
        // it again.
        tabGroup.check(TAB_IDS[position]);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private class TabAdapter extends FragmentPagerAdapter {

        TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the fragment built in onCreate rather than making a new one.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
