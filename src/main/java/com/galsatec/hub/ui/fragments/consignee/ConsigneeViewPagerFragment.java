/*
 * Builds the consignee's two tabs, waiting-to-receive and received, inside the base view pager.
 * Tab titles and fragments are paired by list index.
 */
package com.galsatec.hub.ui.fragments.consignee;

import androidx.fragment.app.Fragment;

import com.galsatec.hub.R;
import com.galsatec.hub.adapter.FragmentTabsAdapter;
import com.galsatec.hub.ui.fragments.BaseOrdersViewPagerFragment;

import java.util.ArrayList;
import java.util.List;

public class ConsigneeViewPagerFragment extends BaseOrdersViewPagerFragment {

    @Override
    public void initPages() {
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.consignee_title_allocated));
        titles.add(getString(R.string.consignee_title_delivered));
        // The fragment order must match the title order above, because the tabs adapter pairs them
        // by position.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new ConsigneeAllocatedFragment()); // 待收货
        fragments.add(new ConsigneeDeliveredFragment()); // 已收货
        pagerAdapter = new FragmentTabsAdapter(getChildFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 covers both pages, so neither fragment is destroyed when the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);
        // The first page is reported explicitly because no page-change event fires when the pager
        // is first set up.
        onPageChanged(0);
    }

}
