/*
 * Feeds a view pager from two parallel lists, titles and fragments, matched by position. The page
 * count comes from titles alone, so fragments must hold at least as many entries.
 */
package com.galsatec.hub.adapter;

import android.os.Parcelable;

import java.util.List;

public class FragmentTabsAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    private androidx.fragment.app.FragmentManager fragmentManager;
    private List<String> titles;
    private List<androidx.fragment.app.Fragment> fragments;

    public FragmentTabsAdapter(androidx.fragment.app.FragmentManager fm, List<String> titles, List<androidx.fragment.app.Fragment> fragments) {
        super(fm);
        this.fragmentManager = fm;
        this.titles = titles;
        this.fragments = fragments;
    }

    /**
     * Left empty, like saveState returning null, so the adapter itself neither saves nor restores
     * any pager state.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        // NOP
    }

    @Override
    public Parcelable saveState() {
        // NOP
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public androidx.fragment.app.Fragment getItem(int position) {
        return fragments.get(position);
    }
}
