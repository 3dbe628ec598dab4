/*
 * Binds exception-message rows in a RecyclerView list of IMsgItem. isForViewType claims
 * ExceptionMsgItem entries, onCreateViewHolder inflates a swipeable row, and onBindViewHolder
 * fills the title, date, status text and read marker from the item's ExMsg. Tapping the row's
 * foreground marks the message read, refreshes that row, calls the DAO and opens order detail
 * through the inherited goToOrderDetail. Tapping the trash icon removes the item from the list the
 * adapter displays and hands the id to a background DAO call. The constructor's adapter must be
 * the one showing that same list, because row refreshes and removals are announced through it.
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
import com.galsatec.comm.bean.ExceptionType;
import com.galsatec.comm.utils.StringUtils;
import com.galsatec.hub.R;
import com.galsatec.hub.ServiceLocator;
import com.galsatec.hub.controller.HubDao;
import com.galsatec.hub.model.AdapterDelegate;
import com.galsatec.hub.model.DiscrepancyType;
import com.galsatec.hub.model.ExMsg;
import com.galsatec.hub.model.RejectionType;
import com.galsatec.hub.util.AppPreferences;
import com.galsatec.hub.util.OrderUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import rx.Single;
import rx.SingleSubscriber;
import rx.schedulers.Schedulers;

public class ExceptionMsgDelegate extends MsgAdapterDelegate implements AdapterDelegate<List<IMsgItem>> {

    private AppPreferences spHelper = ServiceLocator.getInstance().getSettings();
    /**
     * Parses the stored timestamp: date and time with milliseconds, followed by a numeric zone
     * offset such as +0800.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    /**
     * Output pattern for the date column, so only the year, month and day of the parsed timestamp
     * are shown.
     */
    private SimpleDateFormat ymdFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Keeps each swipe row's open or closed state keyed by message id, so the state follows the
     * message rather than the recycled view.
     */
    private ViewBinderHelper binderHelper = new ViewBinderHelper();
    private RecyclerView.Adapter adapter;
    /**
     * Inside this class this private field hides the injected dbManager of MsgAdapterDelegate. The
     * click handlers here use the ServiceLocator DAO, while goToOrderDetail uses the injected one.
     */
    private HubDao dbManager = ServiceLocator.getInstance().getDataAccessor();
    public ExceptionMsgDelegate() {
    }

    public ExceptionMsgDelegate(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        // When one row is swiped open, any other open row closes, so at most one trash icon shows
        // at a time.
        binderHelper.setOpenOnlyOne(true);
    }

    @Override
    public boolean isForViewType(List<IMsgItem> items, int position) {
        // The list can mix item kinds, and the cast in onBindViewHolder relies on this check
        // having routed the position here.
        return items.get(position) instanceof ExceptionMsgItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return MsgViewHolder.createViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(final List<IMsgItem> items, final int position, RecyclerView.ViewHolder holder) {
        ExceptionMsgItem item = (ExceptionMsgItem) items.get(position);
        final ExMsg msg = item.getMsg();
        final MsgViewHolder viewHolder = (MsgViewHolder) holder;
        // The title text comes from OrderUtils choosing between the ERP number and the order
        // number.
        viewHolder.numTv.setText(StringUtils.trimToEmpty(OrderUtils.getErpOrOrderNumber(msg.getErpNumber(), msg.getOrderNumber())));
        // An unread message gets a bold title and a visible red dot, and a read one gets plain
        // text with the dot gone.
        viewHolder.numTv.getPaint().setFakeBoldText(!msg.getReadState());
        viewHolder.dotView.setVisibility(msg.getReadState() ? View.GONE : View.VISIBLE);
        try {
            // Turns the full timestamp into a bare date. A string that fails to parse is only
            // logged, so dateTv keeps whatever text it held before.
            viewHolder.dateTv.setText(ymdFormat.format(dateFormat.parse(msg.getDate())));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Status text precedence: a non-blank discrepancy state wins, then a rejection state, then
        // the exception type. If all three are blank, msgTv is not set on this bind.
        if (StringUtils.isNotBlank(msg.getOrderDiscrepancyState())) {
            try {
                // The discrepancy state is a numeric string used as an ordinal: "2" selects the
                // third DiscrepancyType constant. Non-numeric text or an index outside values()
                // throws, and the catch shows the unknown label.
                int index = Integer.valueOf(msg.getOrderDiscrepancyState());
                DiscrepancyType type = DiscrepancyType.values()[index];
                viewHolder.msgTv.setText(viewHolder.context.getString(type.getRes()));
            } catch (Exception e) {
                viewHolder.msgTv.setText(viewHolder.context.getString(R.string.unknown));
                e.printStackTrace();
            }
        } else if (StringUtils.isNotBlank(msg.getOrderRejectionState())) {
            try {
                // Any exception while resolving the rejection type or its resource shows the
                // unknown label instead.
                RejectionType orderType = RejectionType.getType(msg.getOrderRejectionState());
                viewHolder.msgTv.setText(viewHolder.context.getString(orderType.getRes()));
            } catch (Exception e) {
                viewHolder.msgTv.setText(viewHolder.context.getString(R.string.unknown));
            }
        } else if (StringUtils.isNotBlank(msg.getType())) {
            try {
                // valueOf needs the exact constant name, and an unmatched name throws
                // IllegalArgumentException, which shows the unknown label. Type H shows the
                // action_exception string instead of its own resource.
                ExceptionType exceptionType = ExceptionType.valueOf(msg.getType());
                viewHolder.msgTv.setText(viewHolder.context.getString(exceptionType == ExceptionType.H ? R.string.action_exception : exceptionType.getRes()));
            } catch (Exception e) {
                viewHolder.msgTv.setText(viewHolder.context.getString(R.string.unknown));
            }
        }
        // The trash icon carries the item it deletes, so the delete listener finds the row through
        // the tag set on this bind.
        viewHolder.deleteView.setTag(item);
        viewHolder.textLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Sets the read flag in memory before the refresh, so the rebind draws the row
                // without the bold title or the dot.
                msg.setReadState(true);
                // Uses the holder's current adapter position, since the position captured at bind
                // time can point to a different row if the list has changed since binding.
                int currentPos = viewHolder.getAdapterPosition();
                if (currentPos != RecyclerView.NO_POSITION) {
                    adapter.notifyItemChanged(currentPos);
                }
                // Runs synchronously on the main thread, before navigation starts.
                dbManager.countUnread(msg.getId());
                // Tries the local order detail first, falls back to the server, then starts the
                // detail screen.
                goToOrderDetail(viewHolder.context, msg);
            }
        });
        viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ExceptionMsgItem msgItem = (ExceptionMsgItem) v.getTag();
                // indexOf returns -1 when the item is already gone, so this check rejects -1 before
                // any remove.
                int pos = items.indexOf(msgItem);
                if (pos < 0 || pos >= items.size()) return;
                // Detaches this listener, so a second tap on the same view does nothing until the
                // next bind installs a new one.
                v.setOnClickListener(null);
                // Removes from the same list the adapter renders, so notifyItemRemoved animates
                // out exactly that one row.
                items.remove(pos);
                adapter.notifyItemRemoved(pos);
                // msg was captured on the same bind that set the tag, so it is the removed item's
                // message.
                deactivateMsg(msg.getId());
            }
        });

        // Restores this message's swipe state onto the row being bound.
        binderHelper.bind(viewHolder.swipeLayout, msg.getId());
    }

    /**
     * Passes the id to dbManager.countFailed on an io-scheduler thread, which keeps the DAO call
     * off the main thread. The returned count is ignored and errors are only printed.
     */
    private void deactivateMsg(final String exceptionId) {
        Single.create(new Single.OnSubscribe<Integer>() {
            @Override
            public void call(SingleSubscriber<? super Integer> singleSubscriber) {
                Integer updatedRows = dbManager.countFailed(exceptionId);
                singleSubscriber.onSuccess(updatedRows);
            }
        }).subscribeOn(Schedulers.io())
            .subscribe(new SingleSubscriber<Integer>() {
                @Override
                public void onError(Throwable throwable) {
                    throwable.printStackTrace();
                }

                @Override
                public void onSuccess(Integer value) {
                }
            });
    }


    /**
     * Holds the views of item_swipe_exception, looked up once per inflated row, plus the row's
     * Context for string lookups and navigation.
     */
    public static class MsgViewHolder extends RecyclerView.ViewHolder {
        public Context context;
        public TextView msgTv;
        public TextView numTv;
        public TextView dateTv;
        public ImageView deleteView;
        public ImageView dotView;
        public ViewGroup textLayout;
        public SwipeRevealLayout swipeLayout;

        public MsgViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            msgTv = (TextView) itemView.findViewById(R.id.tv_content);
            dateTv = (TextView) itemView.findViewById(R.id.tv_date);
            numTv = (TextView) itemView.findViewById(R.id.tv_title);
            deleteView = (ImageView) itemView.findViewById(R.id.icon_trash);
            dotView = (ImageView) itemView.findViewById(R.id.iv_dot_red);
            swipeLayout = (SwipeRevealLayout) itemView.findViewById(R.id.swipe_layout);
            // fg_view is the foreground of the swipe row and receives the open-detail click.
            textLayout = (ViewGroup) itemView.findViewById(R.id.fg_view);
        }


        /**
         * Inflates with attachToRoot false, so RecyclerView attaches the row itself while the
         * layout params still come from the parent.
         */
        public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_swipe_exception, parent, false);
            return new MsgViewHolder(view);
        }

    }
}
