/*
 * Sets up the hub-shipper tabs, allocated, dispatched and picked, adding titles and fragments in
 * the same order, then binds them to the view pager and the tab layout.
 */
package com.galsatec.hub.ui.fragments.hubShipper;

import androidx.fragment.app.Fragment;

import com.galsatec.hub.R;
import com.galsatec.hub.adapter.FragmentTabsAdapter;
import com.galsatec.hub.ui.fragments.BaseOrdersViewPagerFragment;

import java.util.ArrayList;
import java.util.List;

public class HubShipperViewPagerFragment extends BaseOrdersViewPagerFragment {

    @Override
    public void initPages() {
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.hubshipper_title_allocated));
        titles.add(getString(R.string.hubshipper_title_dispatched));
        titles.add(getString(R.string.hubshipper_title_pikced));

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new HubShipperAllocated2Fragment());
        fragments.add(new HubShipperDispatched2Fragment());
        fragments.add(new HubShipperPicked2Fragment());


        pagerAdapter = new FragmentTabsAdapter(getChildFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        // With three pages, a limit of three keeps every tab's fragment alive while switching.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);
        // Reports the first tab explicitly, since attaching the adapter does not raise a
        // page-change event for it.
        onPageChanged(0);
    }
}
