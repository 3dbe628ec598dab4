/*
 * Renders order-message rows in a RecyclerView of IMsgItem entries, claiming only OrderMsgItem
 * rows. Binding fills the type text, title, read dot and date, then wires two clicks. Tapping the
 * text records the open, goes to the order detail, and a second later marks the message read.
 * Tapping the trash icon removes the row from the shared items list and runs countSent on a
 * background thread. The adapter passed in must display that same items list, since indexes found
 * here are reported to it.
 */
package com.galsatec.hub.model.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.hub.R;
import com.galsatec.hub.ServiceLocator;
import com.galsatec.hub.controller.HubDao;
import com.galsatec.hub.util.OrderUtils;
import com.galsatec.hub.util.AppPreferences;
import com.galsatec.hub.model.AdapterDelegate;
import com.galsatec.hub.model.OrderMsg;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import rx.Single;
import rx.SingleSubscriber;
import rx.schedulers.Schedulers;

public class OrderMsgDelegate extends MsgAdapterDelegate implements AdapterDelegate<List<IMsgItem>> {
    /**
     * Parses the stored timestamp: millisecond digits after the seconds, then a numeric offset
     * such as +0800. ymdFormat then keeps only the year-month-day part for display.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    private SimpleDateFormat ymdFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Keeps each row's swipe open or closed state keyed by message id, so recycled views show the
     * right state.
     */
    private ViewBinderHelper binderHelper = new ViewBinderHelper();
    private RecyclerView.Adapter adapter;
    private HubDao dbManager;
    private AppPreferences spHelper;

    public OrderMsgDelegate(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        dbManager = ServiceLocator.getInstance().getDataAccessor();
        spHelper = ServiceLocator.getInstance().getSettings();

        // Use only one opened layout at the same time
        binderHelper.setOpenOnlyOne(true);
    }

    @Override
    public boolean isForViewType(List<IMsgItem> items, int position) {
        return items.get(position) instanceof OrderMsgItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return MsgViewHolder.createViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(final List<IMsgItem> items, final int position, final RecyclerView.ViewHolder holder) {
        OrderMsgItem orderItem = (OrderMsgItem) items.get(position);
        final OrderMsg msg = orderItem.getOrderMsg();
        final MsgViewHolder viewHolder = (MsgViewHolder) holder;

        if (orderItem == null && msg == null) {
            return;
        }

        viewHolder.contentTv.setText(msg.getMessageType().getRes());

        viewHolder.titleTv.setText(OrderUtils.getErpOrOrderNumber(msg.getErpNumber(), msg.getOrderNumber()));
        // Unread messages get fake-bold title text and a visible dot; read ones show neither.
        viewHolder.titleTv.getPaint().setFakeBoldText(!msg.getReadState());
        viewHolder.dotView.setVisibility(msg.getReadState() ? View.GONE : View.VISIBLE);

        // A date that does not match dateFormat is only logged, and dateTv keeps whatever text the
        // recycled view last held.
        try {
            viewHolder.dateTv.setText(ymdFormat.format(dateFormat.parse(msg.getDate())));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The tag lets the delete listener find this row's item at click time instead of relying
        // on the bound position, which shifts after removals.
        viewHolder.deleteView.setTag(orderItem);

        viewHolder.textLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The read flag is set one second after the tap. The index is looked up again at
                // that point because deletions may have moved or removed the item, and a negative
                // index skips the refresh.
                view.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        msg.setReadState(true);
                        int index = items.indexOf(orderItem);
                        if (index >= 0) {
                            adapter.notifyItemChanged(index);
                        }
                    }
                }, 1000);

                dbManager.countByKey(msg.getId());
                goToOrderDetail(viewHolder.context, msg);
            }
        });

        viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                OrderMsgItem item = (OrderMsgItem) view.getTag();
                int i = items.indexOf(item);
                if (i < 0 || i >= items.size()) {
                    return;
                }
                // Dropping the listener keeps the removed row from handling further taps while it
                // animates out.
                view.setOnClickListener(null);
                // The item is removed from the list before notifying with the same index, so the
                // adapter's count already matches when it animates the removal.
                items.remove(i);

                adapter.notifyItemRemoved(i);

                deactivateMsg(msg.getId());
            }
        });
        binderHelper.bind(viewHolder.swipeLayout, msg.getId());
    }

    /**
     * Calls countSent with the id on the io scheduler. The Integer result is discarded and any
     * failure is only printed, so the row stays removed locally either way.
     */
    private void deactivateMsg(final String exceptionId) {
        Single.create(new Single.OnSubscribe<Integer>() {
            @Override
            public void call(SingleSubscriber<? super Integer> singleSubscriber) {
                singleSubscriber.onSuccess(dbManager.countSent(exceptionId));

            }
        }).subscribeOn(Schedulers.io()).subscribe(new SingleSubscriber<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }


    /**
     * Holds the views of item_swipe_order: the swipe container, the foreground text area, the
     * trash icon and the unread dot. The cached context is used for navigation on click.
     */
    public static class MsgViewHolder extends RecyclerView.ViewHolder {
        public Context context;
        public TextView titleTv;
        public TextView contentTv;
        public TextView dateTv;
        public ImageView deleteView;
        public ImageView dotView;
        public SwipeRevealLayout swipeLayout;
        public ViewGroup textLayout;

        public MsgViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            contentTv = itemView.findViewById(R.id.tv_content);
            titleTv = itemView.findViewById(R.id.tv_title);
            dateTv = itemView.findViewById(R.id.tv_date);
            deleteView = itemView.findViewById(R.id.icon_trash);
            dotView = itemView.findViewById(R.id.iv_dot_red);
            swipeLayout = itemView.findViewById(R.id.swipe_layout);
            textLayout = itemView.findViewById(R.id.fg_view);
        }

        /**
         * Inflates with attachToRoot false, because RecyclerView attaches the row itself.
         */
        public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_swipe_order, parent, false);
            return new MsgViewHolder(view);
        }
    }
}
