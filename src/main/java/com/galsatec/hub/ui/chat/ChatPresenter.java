/*
 * Drives the chat screen for one order by reading messages from a local content table, fetching
 * new ones from the server, and sending outgoing messages and location reports, each step run
 * through a LoaderManager loader under its own fixed id. start() must run before setOrder or
 * sendMessage, because it captures the fragment's context and loader manager that every loader and
 * toast uses. Outgoing text is shown at once, inserted locally on an io thread, then posted to the
 * server. A successful send or fetch reloads the local table, and that reload rebuilds the whole
 * list through displayMessages. Chat broadcasts and ResendMsg events re-enter these same paths.
 */
package com.galsatec.hub.ui.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.comm.tools.db.Closure;
import com.galsatec.comm.tools.db.CursorTemplate;
import com.galsatec.comm.utils.StringUtils;
import com.galsatec.comm.utils.ToastUtils;
import com.galsatec.hub.R;
import com.galsatec.hub.ServiceLocator;
import com.galsatec.hub.controller.HubDao;
import com.galsatec.hub.db.ChatMessageTable;
import com.galsatec.hub.loader.BaseLoader;
import com.galsatec.hub.loader.LoaderResult;
import com.galsatec.hub.task.ErrorMessageHelper;
import com.galsatec.hub.task.GetMessageTask;
import com.galsatec.hub.task.LocationMsgTask;
import com.galsatec.hub.task.SendMessageTask;
import com.galsatec.hub.util.AppPreferences;
import com.galsatec.hub.util.LogUtil;
import com.galsatec.hub.model.Message;
import com.galsatec.hub.model.OrderDetail;
import com.galsatec.hub.model.TokenOwnerRole;
import com.galsatec.hub.model.chat.ChatTextLeftItem;
import com.galsatec.hub.model.chat.ChatTextRightItem;
import com.galsatec.hub.model.chat.IChatItem;
import com.galsatec.hub.model.event.ResendMsg;
import com.galsatec.hub.model.request.GetMessageRequest;
import com.galsatec.hub.model.request.LocationMsgRequest;
import com.galsatec.hub.model.request.SendMessageRequest;
import com.galsatec.hub.model.response.GetMessageResponse;
import com.galsatec.hub.model.response.LocationMsgResponse;
import com.galsatec.hub.model.response.SendMessageResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ChatPresenter implements ChatContract.Presenter {
    private OrderDetail order;
    private String orderId;
    private ChatContract.View2 view;
    private HubDao messageRepository;
    private AppPreferences preferences;
    /**
     * Creation time of the last message turned into a chat item, shared by the display and send
     * paths; nothing here resets it between loads, so a reload's first message is compared with
     * the last one seen before.
     */
    private Date lastMessageTime;
    /**
     * Parsed once in the constructor and used as the source role of every outgoing message.
     */
    private TokenOwnerRole tokenRole;
    private Context context;
    private LoaderManager loaderManager;

    /**
     * Any broadcast carrying the chat action triggers a server fetch; it only receives while
     * registered through registerChatReceiver.
     */
    BroadcastReceiver chatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            if ("INTENT_ACTION_CHAT".equals(intent.getAction())) {
                fetchMessages();
            }
        }
    };

    /**
     * TokenOwnerRole.valueOf throws if the stored mode is null or not the exact name of an enum
     * constant, so preferences must hold a valid role before construction. The view receives this
     * presenter through attach before start is called.
     */
    public ChatPresenter(ChatContract.View2 view) {
        this.messageRepository = ServiceLocator.getInstance().getDataAccessor();
        this.preferences = ServiceLocator.getInstance().getSettings();
        this.tokenRole = TokenOwnerRole.valueOf(preferences.getCurrentMode());

        this.view = view;
        view.attach(this);
    }

    @Override
    public void start() {
        initialize();
    }

    /**
     * The view's fragment must already be attached to supply a context and loader manager. The
     * isRegistered check matters because EventBus throws when one subscriber registers twice, for
     * example when start runs again without a stop in between.
     */
    private void initialize() {
        context = view.getFragment().getContext();
        loaderManager = view.getFragment().getLoaderManager();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void stop() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setOrder(OrderDetail order) {
        // An order without an id is only logged, so nothing loads and the view is not updated.
        // With an id, the local table is shown first while the server fetch runs alongside, and
        // the fetch's success reloads the local table again.
        if (order != null && order.id != null) {
            this.order = order;
            this.orderId = order.id;
            loadLocalMessages();
            fetchMessages();
            view.setReportLocationAllowed(this.order.isAllowReportLocation());
        } else {
            LogUtil.verbose("Chat", "OrderId is null");
        }
    }

    @Override
    public void sendMessage(String message) {
        if (orderId == null) {
            LogUtil.verbose("Chat", "OrderId is null");
            return;
        }

        Message newMessage = new Message();
        newMessage.setTokenId(orderId);
        newMessage.setRequestLocation(false);
        // Outgoing messages are always addressed to the Driver role, and createdAt uses the
        // current time, so the time separator treats each one as the newest message.
        newMessage.setReceive(TokenOwnerRole.Driver.name());
        newMessage.setSource(tokenRole.name());
        newMessage.setCreatedAt(Message.DATE_FOMATER.format(new Date()));
        newMessage.setMessage(message);

        dispatchMessage(newMessage);
    }

    @Override
    public void reportLocation(Context context) {
        startReportingLocation(context);
    }


    /**
     * Each operation uses its own loader id, so a fetch, a local load, a send and a location
     * report can run at the same time, while a repeated call with the same id replaces the earlier
     * loader.
     */
    private void fetchMessages() {
        startLoader(34, new GetMessagesCallback(context));
    }

    private void loadLocalMessages() {
        startLoader(35, new CursorCallback());
    }

    private void sendMessageToServer(Uri uri, String message) {
        startLoader(36, new SendMessageCallback(context, uri, message));
    }

    private void startReportingLocation(Context context) {
        // Loading stays on until LocationReportCallback.onLoadFinished turns it off.
        view.setLoading(true);
        startLoader(37, new LocationReportCallback(context));
    }


    /**
     * Mapping runs on a new thread and items arrive on the main thread. They are collected and
     * handed to showMessages once, on completion, so the list is replaced in one step; an error
     * leaves the view unchanged.
     */
    private void displayMessages(List<Message> messages) {
        Observable.from(messages)
                .map(new Func1<Message, IChatItem>() {
                    @Override
                    public IChatItem call(Message message) {
                        return toChatItem(message);
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<IChatItem>() {
                    List<IChatItem> items = new LinkedList<>();

                    @Override
                    public void onCompleted() {
                        view.showMessages(items);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(IChatItem chatItem) {
                        addItem(chatItem);
                    }

                    public void addItem(IChatItem it) {
                        items.add(it);
                    }
                });
    }

    /**
     * isTimeSeparatorNeeded runs first so that lastMessageTime advances for every message,
     * including location requests. A location-request message has its text replaced with the
     * localized report string and is shown on the right; any other message goes right or left by
     * isPoster.
     */
    private IChatItem toChatItem(Message message) {
        boolean showTime = isTimeSeparatorNeeded(message);

        if (message.isRequestLocation()) {
            message.setMessage(context.getString(R.string.chat_report_location_msg));
            return new ChatTextRightItem(message, showTime);
        }

        if (message.isPoster()) {
            return new ChatTextRightItem(message, showTime);
        } else {
            return new ChatTextLeftItem(message, showTime);
        }
    }

    private boolean isTimeSeparatorNeeded(Message message) {
        // A message without createdAt gets no separator and leaves lastMessageTime unchanged.
        if (StringUtils.isEmpty(message.getCreatedAt())) {
            return false;
        }
        // With no previous message, the difference is the whole epoch time, so the first dated
        // message gets a separator. For example, 10:00 then 10:20 gives 1,200,000 ms and no
        // separator, while 10:20 then 10:50 gives exactly 1,800,000 ms and a separator. An older
        // message after a newer one gives a negative difference and no separator, yet it still
        // becomes lastMessageTime.
        long difference = message.getDate().getTime() -
                (lastMessageTime != null ? lastMessageTime.getTime() : 0);
        lastMessageTime = message.getDate();

        // at least 30 minutes since the previous message
        return difference > 0 &&
                difference >= 1800000L;
    }

    /**
     * The item is added to the view before the database insert, so the user sees it immediately.
     * Because toChatItem runs first, a location-request message carries its replaced text into
     * both the insert and the server request. insertMessage runs on an io thread, and the returned
     * Uri reaches sendMessageToServer on the main thread, with the captured message supplying the
     * text.
     */
    private void dispatchMessage(final Message message) {
        view.addMessage(toChatItem(message));

        Observable.just(message)
                .map(new Func1<Message, Uri>() {
                    @Override
                    public Uri call(Message message) {
                        return toUri(message);
                    }

                    Uri toUri(Message msg) {
                        return messageRepository.insertMessage(msg);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Uri>() {
                    @Override
                    public void call(Uri uri) {
                        onUri(uri);
                    }

                    public void onUri(Uri uri) {
                        sendMessageToServer(uri, message.getMessage());
                    }
                });
    }


    /**
     * initLoader on an id that already has a loader would reuse that loader instead of building a
     * new request from the new callback, so later calls go through restartLoader. loaderManager is
     * null until start, so calling this earlier throws NullPointerException.
     */
    protected void startLoader(int id, LoaderManager.LoaderCallbacks loaderCallback) {
        final Loader loader = (Loader) loaderManager.getLoader(id);
        if (loader == null) {
            loaderManager.initLoader(id, null, loaderCallback);
        } else {
            loaderManager.restartLoader(id, null, loaderCallback);
        }
    }

    @Subscribe
    public void onEventMainThread(ResendMsg event) {
        Message msg = event.getMessage();
        if (msg != null) {
            dispatchMessage(msg);
        }
    }

    @Override
    public void setLocationReporting(boolean flag) {
        // Only stores the chat notify preference; the presenter itself never reads it back.
        preferences.setChatNotifyFlag(flag);

    }

    /**
     * Register/Unregister receiver for INTENT_ACTION_CHAT broadcasts,
     * which reload the messages from the server.
     * @param context Context
     */
    @Override
    public void registerChatReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("INTENT_ACTION_CHAT");
        context.registerReceiver(chatReceiver, filter);
    }

    @Override
    public void unregisterChatReceiver(Context context) {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so swallowing it lets this run even when registerChatReceiver was never
        // called or was already undone.
        try {
            context.unregisterReceiver(chatReceiver);
        } catch (Exception e) {
            // ignore this error
        }
    }

    // ------------------------
    // -------Sub Classes------
    // ------------------------

    private class CursorCallback implements LoaderManager.LoaderCallbacks<Cursor> {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Selects rows whose token_id equals the current orderId, oldest first, so time
            // separators are worked out in chronological order; orderId is read when the loader is
            // created.
            return new CursorLoader(context,
                    ChatMessageTable.contentUri,
                    null,
                    "token_id=?",
                    new String[]{orderId},
                    "created_at ASC");
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // A null cursor shows nothing and leaves the current list in place; otherwise each row
            // is converted with ChatMessageTable.fromCursor and the full list replaces the view.
            if (data != null) {
                final List<Message> messages = new ArrayList<Message>();
                CursorTemplate.each(data, new Closure<Cursor>() {
                    @Override
                    public void execute(Cursor cursor) {
                        addCursor(cursor);
                    }

                    public void addCursor(Cursor cursor) {
                        messages.add(ChatMessageTable.fromCursor(cursor));
                    }
                });

                displayMessages(messages);
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            //ignore
        }

    }

    private class GetMessagesCallback extends BaseLoader<GetMessageResponse> {

        public GetMessagesCallback(Context context) {
            super(context);
        }

        @Override
        public Loader<LoaderResult<GetMessageResponse, Exception>> onCreateLoader(int id, Bundle args) {
            // When getNameByKey returns a non-empty value for orderId, it is sent as since;
            // otherwise the constructor's second argument stands. The path comes from the relation
            // details' api tag.
            GetMessageRequest request = new GetMessageRequest(orderId, "");
            String since = messageRepository.getNameByKey(orderId);
            if (StringUtils.isNotEmpty(since)) {
                request.setSince(since);
            }
            request.setPath(ServiceLocator.getInstance().getRelationDetails().getApiTag());
            return new GetMessageTask(ChatPresenter.this.context, request);
        }

        @Override
        public void onLoadFinished(Loader<LoaderResult<GetMessageResponse, Exception>> loader, LoaderResult<GetMessageResponse, Exception> result) {
            // The checks run in order. An exception shows ErrorMessageHelper's message built with
            // report_ex, and a null result shows chat_get_failed. Success reloads the local table
            // instead of reading the response, and a failure shows its code type's string
            // resource, or nothing when it has no code type.
            if (result.getException() != null) {
                String errorMsg = ErrorMessageHelper.getErrorMessage(context, result.getException(), R.string.report_ex);
                ToastUtils.show(ChatPresenter.this.context, errorMsg);
                return;
            }

            if (result.getResult() == null) {
                ToastUtils.show(ChatPresenter.this.context, ChatPresenter.this.context.getString(R.string.chat_get_failed));
                return;
            }

            if (result.getResult().isSuccess()) {
                loadLocalMessages();
            } else {
                if (result.getResult().getCodeType() != null) {
                    ToastUtils.show(ChatPresenter.this.context, ChatPresenter.this.context.getString(result.getResult().getCodeType().getrId()));
                }
            }
        }
    }

    private class SendMessageCallback extends BaseLoader<SendMessageResponse> {

        /**
         * Holds the Uri of the inserted row and the text to send; both go to SendMessageTask
         * together with orderId.
         */
        String message;
        Uri uri;

        public SendMessageCallback(Context context, Uri uri, String message) {
            super(context);
            this.message = message;
            this.uri = uri;
        }

        @Override
        public Loader<LoaderResult<SendMessageResponse, Exception>> onCreateLoader(int id, Bundle args) {
            SendMessageRequest request = new SendMessageRequest(orderId, "2",
                    new SendMessageRequest.RequestParam(message));
            return new SendMessageTask(ChatPresenter.this.context, uri, request);
        }

        @Override
        public void onLoadFinished(Loader<LoaderResult<SendMessageResponse, Exception>> loader, LoaderResult<SendMessageResponse, Exception> result) {
            // Handled like a fetch, except that a null result shows chat_send_failed; success
            // reloads the local table so the stored row is shown again.
            if (result.getException() != null) {
                String errorMsg = ErrorMessageHelper.getErrorMessage(context, result.getException(), R.string.report_ex);
                ToastUtils.show(ChatPresenter.this.context, errorMsg);
                return;
            }

            if (result.getResult() == null) {
                ToastUtils.show(ChatPresenter.this.context, ChatPresenter.this.context.getString(R.string.chat_send_failed));
                return;
            }

            if (result.getResult().isSuccess()) {
                loadLocalMessages();
            } else {
                if (result.getResult().getCodeType() != null) {
                    ToastUtils.show(ChatPresenter.this.context, ChatPresenter.this.context.getString(result.getResult().getCodeType().getrId()));
                }
            }
        }

    }

    private class LocationReportCallback extends BaseLoader<LocationMsgResponse> {

        public LocationReportCallback(Context context) {
            super(context);
        }

        @Override
        public Loader<LoaderResult<LocationMsgResponse, Exception>> onCreateLoader(int id, Bundle args) {
            LocationMsgRequest request = new LocationMsgRequest(orderId);
            return new LocationMsgTask(ChatPresenter.this.context, request);
        }

        @Override
        public void onLoadFinished(Loader<LoaderResult<LocationMsgResponse, Exception>> loader, LoaderResult<LocationMsgResponse, Exception> result) {
            // Loading is cleared first so that it ends on every outcome, errors included. Success
            // triggers a server fetch rather than a local reload, and that fetch's own success
            // then reloads the local table.
            view.setLoading(false);

            if (result.getException() != null) {
                String errorMsg = ErrorMessageHelper.getErrorMessage(context, result.getException(), R.string.report_ex);
                ToastUtils.show(ChatPresenter.this.context, errorMsg);
                return;
            }

            if (result.getResult() == null) {
                ToastUtils.show(ChatPresenter.this.context, ChatPresenter.this.context.getString(R.string.chat_get_failed));
                return;
            }

            if (result.getResult().isSuccess()) {
                fetchMessages();
            } else {
                if (result.getResult().getCodeType() != null) {
                    ToastUtils.show(ChatPresenter.this.context, ChatPresenter.this.context.getString(result.getResult().getCodeType().getrId()));
                }
            }
        }
    }
}
