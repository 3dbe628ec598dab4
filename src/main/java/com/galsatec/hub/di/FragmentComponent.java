/*
 * Declares the per-fragment injector: it depends on AppComponent, so fragment-level objects can
 * use only what AppComponent exposes through its getters plus what FragmentModule provides. Its
 * five inject methods fill fields of existing fragment instances.
 */
package com.galsatec.hub.di;

import com.galsatec.comm.di.module.FragmentModule;
import com.galsatec.comm.di.scope.PerFragment;
import com.galsatec.hub.ui.fragments.BaseListFragment;
import com.galsatec.hub.ui.location.fragment.BaseLocationFragment;
import com.galsatec.hub.ui.orderdetail.fragment.CargoInfoFragment;
import com.galsatec.hub.ui.orderdetail.fragment.DetailsFragment;
import com.galsatec.hub.ui.orderdetail.fragment.TimeLineFragment;

import dagger.Component;

@PerFragment
@Component(dependencies = {AppComponent.class}, modules = FragmentModule.class)
public interface FragmentComponent {
  void inject(CargoInfoFragment cargoInfoFragment);
  void inject(TimeLineFragment timeLineFragment);
  void inject(DetailsFragment detailsFragment);
  void inject(BaseListFragment baseListFragment);
  void inject(BaseLocationFragment baseLocationFragment);
}
