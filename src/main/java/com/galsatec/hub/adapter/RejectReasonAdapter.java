/*
 * Shows reject reasons as rows of description text, each with a radio button that mirrors its
 * wrapper's selected flag. The adapter never changes a selection itself: a row click only goes to
 * the OnReasonClickListener with the row's position. The radios change only after a wrapper's flag
 * changes and the row is rebound.
 */
package com.galsatec.hub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.comm.bean.RejectReason;
import com.galsatec.comm.utils.StringUtils;
import com.galsatec.hub.R;
import com.galsatec.hub.model.WrapperRejectReason;

import java.util.List;

public class RejectReasonAdapter extends RecyclerView.Adapter  {

    private List<WrapperRejectReason> reasons;
    private Context context;

    /**
     * Handed to each holder when it is created, so setClickListener must be called before the list
     * creates its holders. Holders made earlier keep the listener they were given, possibly null.
     */
    private OnReasonClickListener clickListener;

    public RejectReasonAdapter(List<WrapperRejectReason> reasons) {
        this.reasons = reasons;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View headerView = inflater.inflate(R.layout.reject_reason_item, parent, false);
        context = parent.getContext();
        return new ReasonViewHolder(headerView, clickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ReasonViewHolder reasonViewHolder = (ReasonViewHolder) holder;
        WrapperRejectReason rejectReason = reasons.get(position);
        RejectReason reason = rejectReason.getReason();
        // An empty description sets empty text explicitly, so a recycled row does not keep an
        // earlier reason's text.
        if (!StringUtils.isEmpty(reason.description)) {
            reasonViewHolder.reasonText.setText(reason.description);
        } else {
            reasonViewHolder.reasonText.setText("");
        }
        // Set on every bind, so a recycled radio shows the current wrapper's state.
        reasonViewHolder.checkedRadio.setChecked(rejectReason.isSelected());
    }

    @Override
    public int getItemCount() {
        return reasons == null ? 0 : reasons.size();
    }

    public void setClickListener(OnReasonClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnReasonClickListener {
        void onItemClick(View view, int position);
    }

    public static class ReasonViewHolder extends BaseViewHolder implements View.OnClickListener {

        public TextView reasonText;
        public RadioButton checkedRadio;
        OnReasonClickListener listener;

        public ReasonViewHolder(View itemView, OnReasonClickListener listener) {
            super(itemView);
            this.listener = listener;
            // The whole row takes the click, not only the radio.
            itemView.setOnClickListener(this);
            reasonText = (TextView) itemView.findViewById(R.id.tv_reason);
            this.checkedRadio = (RadioButton)itemView.findViewById(R.id.rb_checked);
        }

        @Override
        public void onClick(View v) {
            // The click is reported to VdsAgent before the listener runs. Without a listener,
            // nothing further happens.
            VdsAgent.onClick(this, v);
            if (listener != null) {
                // getAdapterPosition can return RecyclerView.NO_POSITION, which is -1, while the
                // row is being removed or a layout is pending.
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    public static abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }
}
