/*
 * Sets up the shipper tabs, allocated then picked, adding titles and fragments in the same order,
 * and binds them to the view pager and the tab layout.
 */
package com.galsatec.hub.ui.fragments.shipper;

import androidx.fragment.app.Fragment;

import com.galsatec.hub.R;
import com.galsatec.hub.adapter.FragmentTabsAdapter;
import com.galsatec.hub.ui.fragments.BaseOrdersViewPagerFragment;

import java.util.ArrayList;
import java.util.List;

public class ShipperViewPagerFragment extends BaseOrdersViewPagerFragment {

    @Override
    public void initPages() {
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.shipper_title_allocated));
        titles.add(getString(R.string.shipper_title_picked));

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new ShipperAllocatedFragment());
        fragments.add(new ShipperPickedFragment());


        pagerAdapter = new FragmentTabsAdapter(getChildFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        // Two pages with a limit of two keeps both fragments alive while switching tabs.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);
        // Reports the first tab explicitly once setup is done.
        onPageChanged(0);
    }
}
