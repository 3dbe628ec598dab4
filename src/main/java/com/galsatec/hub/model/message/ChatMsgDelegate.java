/*
 * Binds chat message entries of a message list into swipeable RecyclerView rows and handles their
 * taps. onBindViewHolder shows the unread badge, message text, title and date, and registers two
 * listeners. Tapping the row zeroes the unread count, refreshes that row and calls toOrderDetail;
 * tapping the delete icon removes the item from the list and notifies the adapter. toOrderDetail
 * loads the order on an io thread and, back on the main thread, either opens the detail screen
 * through startOrderDetail or shows a not-found toast. Refresh and removal notifications use
 * indices into the list passed to onBindViewHolder.
 */
package com.galsatec.hub.model.message;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.comm.utils.ToastUtils;
import com.galsatec.hub.R;
import com.galsatec.hub.ServiceLocator;
import com.galsatec.hub.controller.HubDao;
import com.galsatec.hub.db.OrderTable;
import com.galsatec.hub.util.OrderUtils;
import com.galsatec.hub.util.AppPreferences;
import com.galsatec.hub.model.AdapterDelegate;
import com.galsatec.hub.model.ChatAction;
import com.galsatec.hub.model.ChatMsg;
import com.galsatec.hub.model.OrderDetail;
import com.galsatec.hub.ui.orderdetail.OrderDetails2Activity;

import java.text.SimpleDateFormat;
import java.util.List;

import rx.Observable;
import rx.Single;
import rx.SingleSubscriber;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChatMsgDelegate implements AdapterDelegate<List<IMsgItem>> {
    /**
     * Keeps each row's swipe state keyed by chat id, so a recycled layout takes on the state of
     * the chat it now shows.
     */
    private ViewBinderHelper binderHelper;
    /**
     * Parses message timestamps with milliseconds and a numeric zone offset; ymdFormat turns them
     * into a day-only string. Both are used only in onBindViewHolder.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    private SimpleDateFormat ymdFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Adapter told about read-state refreshes and deletions.
     */
    private RecyclerView.Adapter adapter;

    private AppPreferences spHelper = ServiceLocator.getInstance().getSettings();
    private HubDao dbManager = ServiceLocator.getInstance().getDataAccessor();

    public ChatMsgDelegate(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        binderHelper = new ViewBinderHelper();
    }

    @Override
    public boolean isForViewType(List<IMsgItem> items, int position) {
        return items.get(position) instanceof ChatMsgItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return MsgViewHolder.createViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(final List<IMsgItem> items, final int position, RecyclerView.ViewHolder holder) {
        final ChatMsgItem item = ((ChatMsgItem) items.get(position));
        final ChatMsg msg = item.getMsg();
        final MsgViewHolder viewHolder = ((MsgViewHolder) holder);

        // A count of zero hides the badge; any other count shows it, formatted by
        // OrderUtils.formatCount.
        int unreadVisibility = item.getCount() == 0 ? View.GONE : View.VISIBLE;
        viewHolder.unreadTv.setVisibility(unreadVisibility);
        VdsAgent.onSetViewVisibility(viewHolder.unreadTv, unreadVisibility);
        viewHolder.unreadTv.setText(OrderUtils.formatCount(item.getCount()));
        viewHolder.contentTv.setText(msg.getMessage());
        // Title is chosen between ERP and order number by OrderUtils.getErpOrOrderNumber.
        viewHolder.titleTv.setText(OrderUtils.getErpOrOrderNumber(msg.getErpNumber(), msg.getOrderNumber()));
        // On a parse failure the exception is only logged and the date text is not set.
        try {
            viewHolder.dateTv.setText(ymdFormat.format(dateFormat.parse(msg.getDate())));
        }catch (Exception e){
            e.printStackTrace();
        }
        viewHolder.avatarIv.setImageResource(R.drawable.ic_menu_kaka);

        // The tag lets the delete listener recover the item from the clicked view.
        viewHolder.deleteView.setTag(item);

        viewHolder.textLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Clearing the count before the refresh makes the rebind hide the badge.
                item.setCount(0);
                // Looks up the item's current index; the bind-time position may be stale after
                // earlier removals.
                int index = items.indexOf(item);
                if (index >= 0) {
                    adapter.notifyItemChanged(index);
                }
                // The chat id goes along as the exception id.
                toOrderDetail(viewHolder.context, msg.getOrderNumber(), msg.getChatId());
            }
        });

        viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The item is taken from the tag set at bind time rather than from the bound
                // position.
                ChatMsgItem tag = (ChatMsgItem) v.getTag();
                int index = items.indexOf(tag);
                // An item no longer in the list, with index -1, is ignored.
                if (index < 0 || index >= items.size()) return;
                // Dropping the listener stops further taps on this view while the removal runs;
                // the next bind sets a new one.
                v.setOnClickListener(null);
                // Removal changes only the in-memory list; nothing in this listener touches the
                // database.
                items.remove(index);
                adapter.notifyItemRemoved(index);
            }
        });
        // Binding by chat id restores that chat's swipe state on this layout.
        binderHelper.bind(viewHolder.swipeLayout, msg.getChatId());
    }

    /**
     * Runs dbManager.countSynced for the id on an io thread; onSuccess does nothing with the count
     * and errors are logged.
     */
    private void deactivateMsg(final String exceptionId) {
        Single.create(new Single.OnSubscribe<Integer>() {
            @Override
            public void call(SingleSubscriber<? super Integer> singleSubscriber) {
                singleSubscriber.onSuccess(dbManager.countSynced(exceptionId));
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new SingleSubscriber<Integer>() {
                    @Override
                    public void onError(Throwable error) {
                        error.printStackTrace();
                    }

                    @Override
                    public void onSuccess(Integer integer) {}

                });
    }

    /**
     * countPending and getOrderDetail run on an io thread, and the result is delivered on the main
     * thread. A null detail shows the no_found_order toast; errors are only logged.
     */
    public void toOrderDetail(final Context context, final String orderNumber, final String exceptionId) {
        Observable.create(new Observable.OnSubscribe<OrderDetail>() {
            @Override
            public void call(Subscriber<? super OrderDetail> subscriber) {
                dbManager.countPending(orderNumber);
                subscriber.onNext(dbManager.getOrderDetail(orderNumber));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<OrderDetail>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(OrderDetail orderDetail) {
                        if (orderDetail != null) {
                            startOrderDetail(context, orderDetail, exceptionId);
                        }else {
                            ToastUtils.show(context ,context.getString(R.string.no_found_order));
                        }
                    }
                });
    }

    /**
     * Opens the order by OrderTable's item URI with the row id appended, as operational and with a
     * new ChatAction in the auto operation extra.
     */
    private void startOrderDetail(Context context, OrderDetail orderDetail, String exceptionId) {
        Uri uri = Uri.withAppendedPath(OrderTable.CONTENT_ITEM_URI,
                "" + orderDetail.rowId);
        Intent intent = new Intent(context, OrderDetails2Activity.class)
                .putExtra("EXTRA_IS_OPERATIONAL", true)
                .putExtra("EXTRA_AUTO_OPERATION", new ChatAction());
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * Holds the row's views, looked up once per inflated row; textLayout takes row taps and
     * deleteView takes deletes.
     */
    public static class MsgViewHolder extends RecyclerView.ViewHolder {

        public TextView unreadTv;
        public TextView contentTv;
        public TextView titleTv;
        public TextView dateTv;
        public ImageView avatarIv;
        public Context context;
        public SwipeRevealLayout swipeLayout;
        public ImageView deleteView;
        public ViewGroup textLayout;


        public MsgViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            unreadTv = (TextView) itemView.findViewById(R.id.tv_unread);
            contentTv = (TextView) itemView.findViewById(R.id.tv_content);
            titleTv = (TextView) itemView.findViewById(R.id.tv_title);
            dateTv = (TextView) itemView.findViewById(R.id.tv_date);
            avatarIv = (ImageView) itemView.findViewById(R.id.iv_avatar);
            swipeLayout = (SwipeRevealLayout) itemView.findViewById(R.id.swipe_layout);
            deleteView = (ImageView) itemView.findViewById(R.id.icon_trash);
            textLayout = (ViewGroup) itemView.findViewById(R.id.fg_view);
        }

        /**
         * Inflates item_swipe_chat without attaching to the parent; RecyclerView attaches the row
         * itself.
         */
        public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_swipe_chat, parent, false);
            return new MsgViewHolder(view);
        }


    }
}
