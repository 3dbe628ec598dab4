/*
 * Renders ChatDateItem entries in the chat list. The delegate claims positions holding a date
 * item, inflates a holder with one text view and fills it with the item's date in the app's short
 * date-time format.
 */
package com.galsatec.hub.model.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.hub.R;
import com.galsatec.hub.model.AdapterDelegate;
import com.galsatec.hub.util.DateFormats;

import java.util.List;

public class DateItemDelegate implements AdapterDelegate<List<IChatItem>> {

    @Override
    public boolean isForViewType(List<IChatItem> items, int position) {
        return items.get(position) instanceof ChatDateItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return DateVh.createViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(List<IChatItem> items, int position, RecyclerView.ViewHolder viewHolder) {
        ChatDateItem item = (ChatDateItem) items.get(position);
        DateVh vh = ((DateVh) viewHolder);

        // Makes the date visible on every bind and reports the change to the GrowingIO agent,
        // which tracks visibility through its own call.
        vh.dateTv.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(vh.dateTv, View.VISIBLE);

        vh.dateTv.setText(DateFormats.shortDateTimeFormat.format(item.getDate()));
    }

    public static class DateVh extends RecyclerView.ViewHolder {

        public TextView dateTv;

        public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            // Passing the parent with attachToRoot false gives the view the parent's layout params
            // while leaving attachment to RecyclerView.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_date, parent, false);
            return new DateVh(view);
        }

        public DateVh(View itemView) {
            super(itemView);
            dateTv = (TextView) itemView.findViewById(R.id.tv_date);
        }
    }
}
