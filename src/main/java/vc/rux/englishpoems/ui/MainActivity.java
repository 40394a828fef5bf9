/*
 * Hosts a two-page tab screen: a ViewPager whose pages come from the nested Adapter, and a
 * PagerSlidingTabStrip bound to that pager. The Adapter puts the poet list at position 0 and
 * favorites at any other position. init must run after tabStrip and viewPager are assigned. It
 * wires the adapter, links the strip, and recolors the tab labels once so the first page shown is
 * highlighted. After that the page-change listener recolors the labels on each selection, and the
 * current page index is written to saved state.
 */
package vc.rux.englishpoems.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;

import vc.rux.englishpoems.free.R;
import vc.rux.englishpoems.ui.components.BaseActivity;
import vc.rux.englishpoems.ui.fragments.AuthorsFragment_;
import vc.rux.englishpoems.ui.fragments.FavoritesFragment;

public class MainActivity extends BaseActivity {
    /**
     * Bundle key under which onSaveInstanceState stores the current page index.
     */
    private static final String LAST_TAB = "tabIndex";
    PagerSlidingTabStrip tabStrip;
    ViewPager viewPager;

    /**
     * On each page selection every tab label gets the accent color, then only the label at the
     * selected position gets the selected-tab color.
     */
    final ViewPager.SimpleOnPageChangeListener onTabChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        // Assumes the strip's first child is the container holding one view per tab, in page
        // order.
        ViewGroup getTabsContainer() {
            return (ViewGroup) tabStrip.getChildAt(0);
        }

        // A tab's view is either the TextView itself or a group whose first child is the TextView;
        // any other layout fails the cast.
        TextView getTextView(int i) {
            View view = getTabsContainer().getChildAt(i);
            view = (view instanceof TextView) ? view : ((ViewGroup) view).getChildAt(0);
            return (TextView) view;
        }

        @Override
        public void onPageSelected(int position) {
            int defaultColor = getResources().getColor(R.color.accent);
            for (int i = 0; i < getTabsContainer().getChildCount(); i++) {
                getTextView(i).setTextColor(defaultColor);
            }
            getTextView(position).setTextColor(getResources().getColor(R.color.selectedTab));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The main screen shows its title but no up arrow.
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
    }

    void init() {
        viewPager.setAdapter(new Adapter(getSupportFragmentManager()));
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(onTabChangeListener);
        tabStrip.setBackgroundResource(R.color.actionBarBackground);
        //apply proper color on tab text
        onTabChangeListener.onPageSelected(viewPager.getCurrentItem());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(LAST_TAB, viewPager.getCurrentItem());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Returns false for the home item, so it is reported as unhandled and never reaches
            // the base handler.
            return false;
        }
        return super.onOptionsItemSelected(item);
    }

    static class Adapter extends FragmentPagerAdapter {

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gives the poet list; any other position, including 1, gives a new
            // favorites fragment.
            if (position == 0) {
                return AuthorsFragment_.builder().build();
            } else {
                return FavoritesFragment.newInstance();
            }
        }

        @Override
        public int getCount() {
            // Fixed at two pages, so getItem and getPageTitle are asked only for 0 and 1.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return "All poets";
            } else if (position == 1) {
                return "Bookmarks";
            }
            // Falls back to the base title for positions other than 0 and 1.
            return super.getPageTitle(position);
        }
    }
}
