/*
 * Builds the hub consignee's three tabs inside the base view pager: waiting to accept, accepted,
 * and delivered. Tab titles and fragments are paired by list index. The pager opens on the middle,
 * accepted tab.
 */
package com.galsatec.hub.ui.fragments.hubConsignee;

import androidx.fragment.app.Fragment;

import com.galsatec.hub.R;
import com.galsatec.hub.adapter.FragmentTabsAdapter;
import com.galsatec.hub.ui.fragments.BaseOrdersViewPagerFragment;

import java.util.ArrayList;
import java.util.List;

public class HubConsigneeViewPagerFragment extends BaseOrdersViewPagerFragment {


    @Override
    public void initPages() {
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.hubconsignee_title_allocated));
        titles.add(getString(R.string.hubconsignee_title_picked));
        titles.add(getString(R.string.hubconsignee_title_delivered));
        // The fragment order must match the three titles above, because the tabs adapter pairs
        // them by position.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new HubConsigneeAllocatedFragment()); // 待接单
        fragments.add(new HubConsigneePickedFragment());//已接单
        fragments.add(new HubConsigneeDeliveredFragment()); //已送达
        pagerAdapter = new FragmentTabsAdapter(getChildFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 is at least the page count, so no tab fragment is destroyed when the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(3);
        // Index 1 is the accepted tab. It is selected before the tab layout is attached, so the
        // tabs pick up that selection.
        viewPager.setCurrentItem(1);
        tabLayout.setupWithViewPager(viewPager);
    }


}
