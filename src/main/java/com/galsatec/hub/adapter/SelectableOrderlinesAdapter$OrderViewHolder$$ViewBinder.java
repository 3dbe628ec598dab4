/*
 * Copies the row views of a selectable order line item into the matching fields of an
 * OrderViewHolder, and on unbind clears those same fields again.
 */
package com.galsatec.hub.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galsatec.hub.R;

public class SelectableOrderlinesAdapter$OrderViewHolder$$ViewBinder<T extends com.galsatec.hub.adapter.SelectableOrderlinesAdapter.OrderViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id is looked up in source with findRequiredView, which fails with an error naming the
   * quoted field if the layout lacks that view. castView then converts the view to the field's
   * declared widget type and fails the same way on a type mismatch. All eleven fields, from the
   * checkbox down to the origin row, must therefore exist in the row layout with the expected
   * widget types.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cb_check, "field 'cbCheck'");
    target.cbCheck = finder.castView(view, R.id.cb_check, "field 'cbCheck'");
    view = finder.findRequiredView(source, R.id.tv_id, "field 'tvId'");
    target.tvId = finder.castView(view, R.id.tv_id, "field 'tvId'");
    view = finder.findRequiredView(source, R.id.tv_cargo, "field 'tvCargo'");
    target.tvCargo = finder.castView(view, R.id.tv_cargo, "field 'tvCargo'");
    view = finder.findRequiredView(source, R.id.tv_qty, "field 'tvQty'");
    target.tvQty = finder.castView(view, R.id.tv_qty, "field 'tvQty'");
    view = finder.findRequiredView(source, R.id.tv_unit, "field 'tvUnit'");
    target.tvUnit = finder.castView(view, R.id.tv_unit, "field 'tvUnit'");
    view = finder.findRequiredView(source, R.id.qtyView, "field 'qtyView'");
    target.qtyView = finder.castView(view, R.id.qtyView, "field 'qtyView'");
    view = finder.findRequiredView(source, R.id.iv_edit, "field 'ivEdit'");
    target.ivEdit = finder.castView(view, R.id.iv_edit, "field 'ivEdit'");
    view = finder.findRequiredView(source, R.id.edt_qty, "field 'edtQty'");
    target.edtQty = finder.castView(view, R.id.edt_qty, "field 'edtQty'");
    view = finder.findRequiredView(source, R.id.tv_qty_origin, "field 'tvQtyOrigin'");
    target.tvQtyOrigin = finder.castView(view, R.id.tv_qty_origin, "field 'tvQtyOrigin'");
    view = finder.findRequiredView(source, R.id.tv_unit_origin, "field 'tvUnitOrigin'");
    target.tvUnitOrigin = finder.castView(view, R.id.tv_unit_origin, "field 'tvUnitOrigin'");
    view = finder.findRequiredView(source, R.id.originView, "field 'originView'");
    target.originView = finder.castView(view, R.id.originView, "field 'originView'");
  }

  /**
   * Nulls every field that bind set, so the holder keeps no references to the row's views once
   * unbound.
   */
  @Override public void unbind(T target) {
    target.cbCheck = null;
    target.tvId = null;
    target.tvCargo = null;
    target.tvQty = null;
    target.tvUnit = null;
    target.qtyView = null;
    target.ivEdit = null;
    target.edtQty = null;
    target.tvQtyOrigin = null;
    target.tvUnitOrigin = null;
    target.originView = null;
  }
}
