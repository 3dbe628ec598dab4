/*
 * Binds right-side text messages in the chat list. It claims ChatTextRightItem positions and shows
 * the message text, an optional time row and, for unsent messages, a refresh icon. Tapping an
 * unsent row posts a ResendMsg on the default EventBus, so any subscriber can resend it.
 */
package com.galsatec.hub.model.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.hub.R;
import com.galsatec.hub.model.AdapterDelegate;
import com.galsatec.hub.model.Message;
import com.galsatec.hub.model.event.ResendMsg;
import com.galsatec.hub.util.DateFormats;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TextRightItemDelegate implements AdapterDelegate<List<IChatItem>> {

    @Override
    public boolean isForViewType(List<IChatItem> items, int position) {
        return items.get(position) instanceof ChatTextRightItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return TextRightVh.createViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(List<IChatItem> items, int position, RecyclerView.ViewHolder viewHolder) {
        ChatTextRightItem item = (ChatTextRightItem) items.get(position);
        Message msg = item.getMessage();
        TextRightVh vh = ((TextRightVh) viewHolder);
        // The message is stored as the row's tag so the click handler reads the message bound now,
        // not one captured when the listener was created. This matters because holders are reused.
        vh.itemView.setTag(msg);
        vh.msgTv.setText(msg.getMessage());
        int dateVisibility = item.isShowDate() ? View.VISIBLE : View.GONE;
        vh.dateTv.setVisibility(dateVisibility);
        VdsAgent.onSetViewVisibility(vh.dateTv, dateVisibility);
        // The text is cleared when hidden, so a recycled holder never keeps an old time.
        vh.dateTv.setText(item.isShowDate() ? DateFormats.shortDateTimeFormat.format(item.getDate()) : "");
        // The refresh icon marks unsent messages: isSent false shows it and wires a resend tap,
        // while isSent true hides it.
        vh.refreshIv.setVisibility(msg.isSent() ? View.GONE : View.VISIBLE);
        if (!msg.isSent()) {
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Message msg = (Message) v.getTag();
                    resendMsg(msg);
                }
            });
        } else {
            // Drops any listener left from when this reused holder last showed an unsent message,
            // so tapping a sent message posts no resend.
            vh.itemView.setOnClickListener(null);
        }
    }

    private void resendMsg(Message msg) {
        EventBus.getDefault().post(new ResendMsg(msg));
    }

    public static class TextRightVh extends RecyclerView.ViewHolder {

        public TextView msgTv;
        public TextView dateTv;
        public ImageView avtIv;
        public ImageView refreshIv;

        public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_text_right, parent, false);
            return new TextRightVh(view);
        }

        public TextRightVh(View itemView) {
            super(itemView);
            msgTv = (TextView) itemView.findViewById(R.id.tv_message);
            dateTv = (TextView) itemView.findViewById(R.id.tv_date);
            avtIv = (ImageView) itemView.findViewById(R.id.iv_avatar);
            refreshIv = (ImageView) itemView.findViewById(R.id.iv_refresh);
        }
    }
}
