/*
 * Base for an order screen built from tabs over a ViewPager whose pages are BaseListFragment
 * instances. onCreateView inflates the pager and tab strip; onActivityCreated first lets the
 * subclass fill pagerAdapter through initPages and only then attaches a page listener that
 * forwards each selected position to onPageChanged. onPageChanged clears the selected flag on the
 * page at currentPosition, sets it on the newly selected page and records the new position.
 */
package com.galsatec.hub.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.galsatec.hub.R;
import com.galsatec.hub.adapter.FragmentTabsAdapter;

public abstract class BaseOrdersViewPagerFragment extends BaseFragment {

    protected TabLayout tabLayout;

    protected ViewPager viewPager;

    protected FragmentTabsAdapter pagerAdapter;

    /**
     * Starts at 0, matching the pager's first page, so the first switch deselects page 0.
     */
    private int currentPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.order_tabs, container, false);
        viewPager = rootView.findViewById(R.id.viewPager);
        tabLayout = rootView.findViewById(R.id.tabLayout);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initPages();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                onPageChanged(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public abstract void initPages();

    /**
     * The casts require every page from pagerAdapter to be a BaseListFragment, and initPages must
     * have set pagerAdapter before any page is selected.
     */
    public void onPageChanged(int position) {
        ((BaseListFragment) pagerAdapter.getItem(currentPosition)).setSelected(false);
        ((BaseListFragment) pagerAdapter.getItem(position)).setSelected(true);
        currentPosition = position;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public boolean isNotFirstTab() {
        // False both before the view exists and while the first tab is showing.
        return viewPager != null && viewPager.getCurrentItem() != 0;
    }

}
