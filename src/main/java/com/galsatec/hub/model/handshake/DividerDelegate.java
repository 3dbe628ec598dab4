/*
 * Adapter delegate for divider rows in a list of IHandshakeItem. It matches positions whose item
 * is a DividerItem, inflates item_handshake_divider for them through DividerItemVh and binds no
 * data to the row.
 */
package com.galsatec.hub.model.handshake;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.comm.utils.StringUtils;
import com.galsatec.hub.R;
import com.galsatec.hub.model.AdapterDelegate;

import java.util.List;

public class DividerDelegate implements AdapterDelegate<List<IHandshakeItem>> {

  @Override
  public boolean isForViewType(List<IHandshakeItem> items, int position) {
    return items.get(position) instanceof DividerItem;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
    return DividerItemVh.createViewHolder(parent);
  }

  /**
   * Binding leaves the inflated view as it is; no item data is read.
   */
  @Override
  public void onBindViewHolder(List<IHandshakeItem> items, int position,
                               RecyclerView.ViewHolder holder) {
  }

  /**
   * Maps true to VISIBLE and false to GONE, and reports the same value to
   * VdsAgent.onSetViewVisibility.
   */
  private void setVisibility(View view, boolean isVisible) {
    int visibility = isVisible ? View.VISIBLE : View.GONE;
    view.setVisibility(visibility);
    VdsAgent.onSetViewVisibility(view, visibility);
  }

  /**
   * Blank text, as judged by StringUtils.isBlank, becomes a dash padded with spaces; other text is
   * returned unchanged.
   */
  private String getText(String text) {
    return StringUtils.isBlank(text) ? " — " : text;
  }

  public static class DividerItemVh extends RecyclerView.ViewHolder {

    public DividerItemVh(View v) {
      super(v);
    }

    public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
      // attachToRoot is false: the parent only supplies layout params, and RecyclerView attaches
      // the row itself.
      View divider = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.item_handshake_divider, parent, false);
      return new DividerItemVh(divider);
    }
  }
}
