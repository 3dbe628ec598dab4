/*
 * Adapter delegate that shows a cargo discrepancy row for each ExceptionItem in a list of
 * IHandshakeItem. onCreateViewHolder inflates cargoinfo_item into an ExceptionItemVh that looks up
 * its views once. onBindViewHolder copies code, name, quantity with unit, price and the picked,
 * damaged, shortage and rejected counts from the item's OrderLineDiscrepancyDetail into those
 * views, showing each count row only when its value calls for it.
 */
package com.galsatec.hub.model.handshake;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.comm.bean.OrderLineDiscrepancyDetail;
import com.galsatec.comm.utils.StringUtils;
import com.galsatec.hub.R;
import com.galsatec.hub.model.AdapterDelegate;

import java.util.List;

public class ExceptionItemDelegate implements AdapterDelegate<List<IHandshakeItem>> {

  @Override
  public boolean isForViewType(List<IHandshakeItem> items, int position) {
    return items.get(position) instanceof ExceptionItem;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
    return ExceptionItemVh.createViewHolder(parent);
  }

  @Override
    public void onBindViewHolder(List<IHandshakeItem> items, int position, RecyclerView.ViewHolder holder) {
        // Both casts rely on isForViewType having matched this position, and the detail read next
        // must be non-null.
        ExceptionItemVh hold = (ExceptionItemVh)holder;
        ExceptionItem exceptionItem = (ExceptionItem)items.get(position);
        OrderLineDiscrepancyDetail odd = exceptionItem.getExceptionDetails();
        String cargoCode = odd.getCargoCode();
        // An empty code or name is shown as a dash rather than a blank cell.
        hold.codeTv.setText((StringUtils.isEmpty(cargoCode)) ? "—" : cargoCode);

        String cargoInfo = odd.getCargoName();
        hold.infoTv.setText((StringUtils.isEmpty(cargoInfo)) ? "—" : cargoInfo);

        StringBuffer sb = new StringBuffer();
        Integer totalQty = odd.getTotalQuantity();
        // A null total shows as 0.
        sb.append(totalQty == null ? "0" : totalQty);

        String unit = odd.getCargoUnit();
        // The unit follows the total after a space, so a total of 5 with unit box gives 5 box. An
        // empty unit, or an orderLineIndex of -1, shows a dash instead, giving 5 —.
        if (!StringUtils.isEmpty(unit)) {
            Integer index = odd.getOrderLineIndex();
            // The null check comes first, so the comparison with -1 never unboxes a null.
            if (index != null && index == -1) {
                sb.append(" ").append("—");
            } else {
                sb.append(" ").append(odd.getCargoUnit());
            }
        } else {
            sb.append(" ").append("—");
        }

        hold.qtyTv.setText(sb.toString());

        // The price row appears only when a unit price is present. The value is appended by string
        // concatenation, without formatting.
        if (odd.getUnitPrice() != null) {
            hold.tvPrice.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(hold.tvPrice, View.VISIBLE);
            hold.tvPrice.setText("￥ " + (odd.getUnitPrice() + ""));
        } else {
            hold.tvPrice.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(hold.tvPrice, View.GONE);
        }

        // For these rows the arrow is always hidden and the exception box is always shown.
        hold.arrowIcon.setVisibility(View.GONE);
        hold.exBox.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(hold.exBox, View.VISIBLE);
        int picked = odd.getPickedQuantity(-1);
        int damage = odd.getDamageQuantity(0);
        int loss = odd.getShortageQuantity(0);
        int rejected = odd.getRejectionQuantity(0);

        // Picked is read with -1 passed and shown only when it is at least 0 and differs from the
        // total. With a total of 10, picked 8 shows 8, while picked 10 or -1 hides the row.
        int pickedVisibility = (picked >= 0 && picked != odd.getTotalQuantity(0)) ? View.VISIBLE: View.GONE;
        hold.pickedBoxView.setVisibility(pickedVisibility);
        VdsAgent.onSetViewVisibility(hold.pickedBoxView, pickedVisibility);
        // The text is set even when the row is hidden, so a recycled holder never keeps an old
        // count.
        hold.tvPicked.setText(String.valueOf(picked));

        // The damage, shortage and rejection rows each appear only for a count above 0. A count of
        // 2 shows 2, and 0 hides the row.
        int damageVisibility = (damage > 0) ? View.VISIBLE: View.GONE;
        hold.damageBoxView.setVisibility(damageVisibility);
        VdsAgent.onSetViewVisibility(hold.damageBoxView, damageVisibility);
        hold.tvDamaged.setText(String.valueOf(damage));

        int lossVisibility = (loss > 0) ? View.VISIBLE: View.GONE;
        hold.lossBoxView.setVisibility(lossVisibility);
        VdsAgent.onSetViewVisibility(hold.lossBoxView, lossVisibility);
        hold.tvLoss.setText(String.valueOf(loss));

        int rejectVisibility = (rejected > 0) ? View.VISIBLE: View.GONE;
        hold.rejectBoxView.setVisibility(rejectVisibility);
        VdsAgent.onSetViewVisibility(hold.rejectBoxView, rejectVisibility);
        hold.tvRejected.setText(String.valueOf(rejected));
    }

  private void setVisibility(View view, boolean isVisible) {
    int visibility = isVisible ? View.VISIBLE : View.GONE;
    view.setVisibility(visibility);
    VdsAgent.onSetViewVisibility(view, visibility);
  }

  /**
   * Blank text becomes a dash padded with spaces; other text passes through.
   */
  private String getText(String text) {
    return StringUtils.isBlank(text) ? " — " : text;
  }

  /**
   * Holds the row's views so that binding does not search the view tree each time.
   */
  public static class ExceptionItemVh extends RecyclerView.ViewHolder {

    public TextView infoTv;
    public TextView qtyTv;

    public TextView codeTv;
    public ImageView arrowIcon;
    public View exBox;
    public View pickedBoxView;
    public TextView tvPicked;
    public View damageBoxView;
    public TextView tvDamaged;
    public View lossBoxView;
    public TextView tvLoss;
    public View rejectBoxView;
    public TextView tvRejected;
    public TextView tvPrice;

    /**
     * Each id is looked up once, when the holder is created for an inflated cargoinfo_item view.
     */
    public ExceptionItemVh(View v) {
      super(v);
      codeTv = (TextView) v.findViewById(R.id.tv_code);
      infoTv = (TextView) v.findViewById(R.id.tv_info);
      qtyTv = (TextView) v.findViewById(R.id.tv_qty);
      arrowIcon = (ImageView) v.findViewById(R.id.iv_arrow);
      exBox = v.findViewById(R.id.ex_box);
      pickedBoxView = v.findViewById(R.id.ll_pickedbox);
      tvPicked = (TextView) v.findViewById(R.id.tv_picked);
      damageBoxView = v.findViewById(R.id.ll_damagebox);
      tvDamaged = (TextView) v.findViewById(R.id.tv_damage);
      lossBoxView = v.findViewById(R.id.ll_lossbox);
      tvLoss = (TextView) v.findViewById(R.id.tv_loss);
      rejectBoxView = v.findViewById(R.id.ll_rejectbox);
      tvRejected = (TextView) v.findViewById(R.id.tv_rejected);
      tvPrice = (TextView) v.findViewById(R.id.tv_price);
    }

    public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
      // attachToRoot is false so that RecyclerView can attach the row; the parent only gives
      // layout params.
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cargoinfo_item,
          parent, false);
      return new ExceptionItemVh(view);
    }

  }

}
