/*
 * Finds the list, swipe layout and empty-state views by id in the inflated layout and assigns them
 * to the fragment's public fields; unbind clears them again.
 */
package com.galsatec.hub.ui.fragments;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.ButterKnife;

import com.galsatec.comm.view.swipetoloadlayout.SwipeToLoadLayout;
import com.galsatec.hub.R;

public class OrderExpandableBaseFragment$$ViewBinder<T extends OrderExpandableBaseFragment>
        implements ButterKnife.ViewBinder<T> {
    /**
     * Each findRequiredView call fails with the quoted field description if the id is absent;
     * castView then converts the found view to the field's declared type.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.swipe_target, "field 'eListView'");
        target.eListView = finder.castView(view, R.id.swipe_target, "field 'eListView'");
        view = finder.findRequiredView(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'");
        target.swipeToLoadLayout = finder.castView(view, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'");
        // The empty-state view is stored as a plain View, so it needs no cast.
        view = finder.findRequiredView(source, R.id.iv_empty_view, "field 'ivEmptyView'");
        target.ivEmptyView = view;
    }

    /**
     * Nulling the fields lets the old view hierarchy be released after the view is destroyed.
     */
    @Override public void unbind(T target) {
        target.eListView = null;
        target.swipeToLoadLayout = null;
        target.ivEmptyView = null;
    }
}
