/*
 * Puts the view with the toolbar id into the mToolbar field of a BaseActivity, failing with an
 * error naming that field if the view is missing, and nulls the field on unbind.
 */
package com.galsatec.hub.ui;

import androidx.appcompat.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.galsatec.hub.R;

public class BaseActivity$$ViewBinder<T extends com.galsatec.hub.ui.BaseActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
  }

  @Override public void unbind(T target) {
    target.mToolbar = null;
  }
}
