/*
 * Shows order-line exception records as one text row each, built from each record's damaged and
 * lost counts. The context used for string lookups is captured while view holders are created, so
 * it is already set whenever a row is bound. Each row's click listener only reports the click to
 * VdsAgent.
 */
package com.galsatec.hub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.comm.bean.OrderLineExceptionDetails;
import com.galsatec.hub.R;

import java.util.List;

public class ExceptionReportAdapter extends RecyclerView.Adapter {

    private List<OrderLineExceptionDetails> details;
    /**
     * Taken from the parent in onCreateViewHolder and reused by every later bind.
     */
    private Context context;

    public ExceptionReportAdapter(List<OrderLineExceptionDetails> details) {
        this.details = details;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View headerView = inflater.inflate(R.layout.item_report_list, parent, false);
        context = parent.getContext();
        return new ReportViewHolder(headerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ReportViewHolder reportViewHolder = (ReportViewHolder) holder;
        OrderLineExceptionDetails exceptionDetails = details.get(position);
        reportViewHolder.reportText.setText(buildExceptionText(context, exceptionDetails));
        reportViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder, which reads the list directly, is
        // never called on it.
        return details == null ? 0 : details.size();
    }

    /**
     * Each count is added only when it is non-zero, and the damage part comes first with a
     * separator after it. For example, tuDamaged 2 and tuLost 1 give "<damage label>:2, <loss
     * label>:1". With both counts zero the text is empty.
     */
    private String buildExceptionText(Context context, OrderLineExceptionDetails details) {
        StringBuffer buffer = new StringBuffer();
        if (details.tuDamaged != 0) {
            buffer.append(context.getString(R.string.detail_damage)  + ":" + details.tuDamaged + ", ");
        }

        if (details.tuLost != 0) {
            buffer.append(context.getString(R.string.detail_loss) + ":" + details.tuLost);
        }

        return buffer.toString();
    }

    public static class ReportViewHolder extends BaseViewHolder {

        public TextView reportText;

        public ReportViewHolder(View itemView) {
            super(itemView);
            reportText = (TextView) itemView.findViewById(R.id.tv_report);
        }
    }

    public static abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }
}
