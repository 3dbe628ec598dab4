/*
 * Binds invitation-message rows in the mixed IMsgItem list, showing the truck plate and driver
 * name inside a string chosen by the invitation type. A CONFIRM row shows an accept button. Its
 * click sends a confirmInvitation request built from the message's hub, driver and truck ids and
 * the current company id. When a response arrives, the message is marked ACCEPT and the adapter
 * redraws everything. Tapping a row only sets the message's read flag in memory. Dagger fills
 * apiService in the constructor, before any bind.
 */
package com.galsatec.hub.model.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.comm.utils.ToastUtils;
import com.galsatec.hub.R;
import com.galsatec.hub.ServiceLocator;
import com.galsatec.hub.controller.HubDao;
import com.galsatec.hub.data.error.ExceptionHandler;
import com.galsatec.hub.data.remote.ApiService;
import com.galsatec.hub.di.AppComponent;
import com.galsatec.hub.model.AdapterDelegate;
import com.galsatec.hub.model.InvitationMsg;
import com.galsatec.hub.model.InvitationType;
import com.galsatec.hub.model.request.InvitationRequest;
import com.galsatec.hub.model.response.BaseResponse;
import com.galsatec.hub.util.AppPreferences;

import java.text.SimpleDateFormat;
import java.util.List;

import javax.inject.Inject;

import rx.Single;
import rx.SingleSubscriber;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InvitationMsgDelegate implements AdapterDelegate<List<IMsgItem>> {

    /**
     * Package-private so the members injector can assign it. It stays null until the constructor's
     * inject call runs.
     */
    @Inject
    ApiService apiService;
    /**
     * Rebuilt on every bind and shared by all rows, so accept shows and dismisses whichever dialog
     * the latest bind created.
     */
    private MaterialDialog progressDialog;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    private SimpleDateFormat ymdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private RecyclerView.Adapter adapter;
    private HubDao dbManager = ServiceLocator.getInstance().getDataAccessor();
    private AppPreferences spHelper = ServiceLocator.getInstance().getSettings();


    public InvitationMsgDelegate(RecyclerView.Adapter adapter) {
        // Injection runs before any bind, so apiService is set by the time an accept click reaches
        // accept.
        AppComponent.AppComponentBuilder.instance.inject(this);
        this.adapter = adapter;
    }

    @Override
    public boolean isForViewType(List<IMsgItem> items, int position) {
        // Only InvitationMsgItem positions are routed here, and the cast in onBindViewHolder
        // depends on that.
        return items.get(position) instanceof InvitationMsgItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return MsgViewHolder.createViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(List<IMsgItem> items, int position, final RecyclerView.ViewHolder holder) {
        InvitationMsgItem item = (InvitationMsgItem) items.get(position);
        final InvitationMsg msg = item.getMsg();
        MsgViewHolder viewHolder = (MsgViewHolder) holder;
        if (item == null && msg == null) {
            return;
        }
        final Context context = viewHolder.context;
        // Built with the row's context as an indeterminate progress dialog, because progress(true,
        // 0) sets no maximum, showing the waiting text.
        progressDialog = new MaterialDialog.Builder(context)
            .theme(Theme.LIGHT)
            .content(R.string.waiting)
            .progress(true, 0)
            .build();
        String truckPlate = msg.getTruckPlate();
        String driverName = msg.getDriverName();
        // Plate and name are joined by one space, so plate P and name N give "P N". A null field
        // becomes the text "null" through string concatenation.
        String content = truckPlate + " " + driverName;
        InvitationType invitationType = msg.getInvitationType();
        // CONFIRM shows the button and ACCEPT hides it. Any other type leaves the button as the
        // recycled holder last had it and keeps the plain plate-and-name text.
        switch (invitationType) {
            case CONFIRM:
                // The join_your_company resource is a format string that receives the
                // plate-and-name text.
                content = String.format(context.getString(R.string.join_your_company), content);
                viewHolder.btnAccept.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(viewHolder.btnAccept, View.VISIBLE);
                break;
            case ACCEPT:
                content = String.format(context.getString(R.string.has_join_your_company), content);
                viewHolder.btnAccept.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(viewHolder.btnAccept, View.GONE);
                break;

            default:
                break;
        }
        viewHolder.contentTv.setText(content);

        // Only CONFIRM rows get an accept listener. The else branch clears it, so a recycled
        // holder from a CONFIRM row cannot send a request for another message.
        if (invitationType == InvitationType.CONFIRM) {
            // The tag carries the message, so the listener acts on the message bound last to this
            // holder.
            viewHolder.btnAccept.setTag(msg);
            viewHolder.btnAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    InvitationMsg invitationMsg = (InvitationMsg) v.getTag();
                    accept(context, invitationMsg);
                    // Sets the read flag right after the request starts, not after it succeeds.
                    invitationMsg.setRead(true);
                }
            });
        } else {
            viewHolder.btnAccept.setOnClickListener(null);
        }

        viewHolder.itemView.setTag(msg);
        // A tap on the whole row only flips the in-memory read flag. It neither notifies the
        // adapter nor stores anything.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                InvitationMsg invitationMsg = (InvitationMsg) v.getTag();
                invitationMsg.setRead(true);
            }
        });

    }

    private void deactivateMsg(final String exceptionId) {
        Single.create(new Single.OnSubscribe<Integer>() {
            @Override
            public void call(SingleSubscriber<? super Integer> singleSubscriber) {
                Integer updatedRows = dbManager.countSent(exceptionId);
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
     * Holds the content text and accept button of item_msg_invitation plus the row's Context.
     */
    public static class MsgViewHolder extends RecyclerView.ViewHolder {
        public Context context;
        public TextView contentTv;
        public Button btnAccept;
        public SwipeRevealLayout swipeLayout;

        public MsgViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            contentTv = (TextView) itemView.findViewById(R.id.tv_content);
            btnAccept = (Button) itemView.findViewById(R.id.btn_accept);
        }

        public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_msg_invitation, parent, false);
            return new MsgViewHolder(view);
        }

    }

    /**
     * Builds the request from the message's ids, converted with Long.valueOf, and the owner
     * company id from preferences. It then calls the API on the io scheduler with callbacks on the
     * main thread.
     */
    private void accept(final Context context, final InvitationMsg msg) {
        InvitationRequest request = new InvitationRequest();
        request.setHubId(Long.valueOf(msg.getHubId()));
        request.setDriverId(Long.valueOf(msg.getDriverId()));
        request.setTruckId(Long.valueOf(msg.getTruckId()));
        request.setCompanyId(spHelper.getCurrentOwnerCompanyId());
        apiService.confirmInvitation(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<BaseResponse>() {
                @Override
                public void onStart() {
                    // onStart runs on the subscribing thread, which is the click's main thread, so
                    // the dialog shows before the request goes out.
                    super.onStart();
                    progressDialog.show();
                }

                @Override
                public void onCompleted() {
                    progressDialog.dismiss();
                }

                @Override
                public void onError(Throwable e) {
                    progressDialog.dismiss();
                    // Maps the throwable to a status code and toasts that code's string resource.
                    ToastUtils.show(context, ExceptionHandler.toStatusCode(e).getrId());
                }

                @Override
                public void onNext(BaseResponse response) {
                    // Sets the message's type to the ACCEPT name. notifyDataSetChanged then
                    // rebinds every row, so this one can redraw from the updated message.
                    msg.setType(InvitationType.ACCEPT.name());
                    adapter.notifyDataSetChanged();
                }
            });
    }

    private void updateReadStatus(final InvitationMsg msg) {
        this.dbManager.observeInvitationCount(msg)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<Integer>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Integer integer) {

                }
            });
    }

}
