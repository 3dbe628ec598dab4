/*
 * Binds SetRadiusMapActivity's map view, overlay image, progress bar and radius text to its fields
 * after the base binder has run, and clears them in the same order on unbind.
 */
package com.galsatec.hub.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.mapapi.map.MapView;
import com.galsatec.hub.R;

public class SetRadiusMapActivity$$ViewBinder<T extends com.galsatec.hub.ui.SetRadiusMapActivity> extends BaseActivity$$ViewBinder<T>
{
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // Each id must exist in the inflated layout or findRequiredView throws; castView then casts to
    // the field's type, naming the field in its message if the cast fails.
    view = finder.findRequiredView(source, R.id.bmapView, "field 'mMapView'");
    target.mMapView = finder.castView(view, R.id.bmapView, "field 'mMapView'");
    view = finder.findRequiredView(source, R.id.decorative_layer, "field 'decorLayer'");
    target.decorLayer = finder.castView(view, R.id.decorative_layer, "field 'decorLayer'");
    view = finder.findRequiredView(source, R.id.loading, "field 'pbLoading'");
    target.pbLoading = finder.castView(view, R.id.loading, "field 'pbLoading'");
    view = finder.findRequiredView(source, R.id.txt_radius, "field 'txtRadius'");
    target.txtRadius = finder.castView(view, R.id.txt_radius, "field 'txtRadius'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Nulling the fields after the base unbind drops the activity's references to these views.
    target.mMapView = null;
    target.decorLayer = null;
    target.pbLoading = null;
    target.txtRadius = null;
  }
}
