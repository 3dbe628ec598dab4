/*
 * Binds SetLocationActivity's map view, target image, progress bar and confirm button to its
 * fields after the base binder has run, and nulls those same fields on unbind.
 */
package com.galsatec.hub.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.baidu.mapapi.map.MapView;
import com.galsatec.hub.R;

public class SetLocationActivity$$ViewBinder<T extends com.galsatec.hub.ui.SetLocationActivity> extends BaseActivity$$ViewBinder<T>
{
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView throws when the id is absent from the layout, and castView converts the
    // found view to the field's declared type; the quoted field name only feeds those error
    // messages.
    view = finder.findRequiredView(source, R.id.bmapView, "field 'mMapView'");
    target.mMapView = finder.castView(view, R.id.bmapView, "field 'mMapView'");
    view = finder.findRequiredView(source, R.id.img_target, "field 'imgTarget'");
    target.imgTarget = finder.castView(view, R.id.img_target, "field 'imgTarget'");
    view = finder.findRequiredView(source, R.id.loading, "field 'pbLoading'");
    target.pbLoading = finder.castView(view, R.id.loading, "field 'pbLoading'");
    view = finder.findRequiredView(source, R.id.confirm, "field 'btnConfirm'");
    target.btnConfirm = finder.castView(view, R.id.confirm, "field 'btnConfirm'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mMapView = null;
    target.imgTarget = null;
    target.pbLoading = null;
    target.btnConfirm = null;
  }
}
