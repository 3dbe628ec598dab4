/*
 * Shows order messages read through a content provider, newest first. showMessages runs the query
 * on the io scheduler, replaces the adapter contents on the main thread, and registers the
 * subscription with mRxManage. It runs at creation and again after each successful MsgLoadEvent;
 * creation also starts a fetch of new notifications. titleRes, messagesUri and toItem are
 * protected hooks, so a subclass can show another table with the same query and list, provided
 * that table has the role_id, role, available_state and date columns the query uses.
 */
package com.galsatec.hub.ui;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsatec.hub.R;
import com.galsatec.hub.adapter.MessageAdapter;
import com.galsatec.hub.db.OrderMsgTable;
import com.galsatec.hub.model.MsgLoader;
import com.galsatec.hub.model.event.MsgLoadEvent;
import com.galsatec.hub.model.message.IMsgItem;
import com.galsatec.hub.model.message.OrderMsgItem;
import com.galsatec.hub.ui.view.DividerItemDecoration;
import com.galsatec.hub.util.LogUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The order messages of the current account, newest first. A message opens its order; a swipe
 * deletes it. The newest messages are fetched on opening and shown when they arrive.
 */
public class OrderMsgActivity extends BaseActivity {

    RecyclerView recyclerView;
    private MessageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The notification layout is reused; it only has to provide the recycler_view id.
        setContentView(R.layout.notification_menu_activity);
        setTitle(titleRes());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        adapter = new MessageAdapter(this);
        recyclerView.setAdapter(adapter);
        showMessages();
        // The stored list is shown first; the fetch answers later with a MsgLoadEvent.
        MsgLoader.getInstance().getNewNotification();
    }

    private void showMessages() {
        mRxManage.add(Observable.create(new Observable.OnSubscribe<List<IMsgItem>>() {
            @Override
            public void call(Subscriber<? super List<IMsgItem>> subscriber) {
                // The whole list is built in one query and emitted once; a query exception reaches
                // onError.
                subscriber.onNext(queryMessages());
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<IMsgItem>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed query is only logged and the list already shown stays as it is.
                        LogUtil.error3(TAG, "queryMessages", e);
                    }

                    @Override
                    public void onNext(List<IMsgItem> items) {
                        // Clearing first makes each reload replace the items rather than append to
                        // them.
                        adapter.getMessages().clear();
                        adapter.addMessages(items);
                    }
                }));
    }

    /**
     * Messages not deleted, of the current relation and role.
     */
    private List<IMsgItem> queryMessages() {
        List<IMsgItem> items = new ArrayList<>();
        // The values follow the placeholder order: the relation id fills role_id and the role's
        // ordinal, as text, fills role. A role with ordinal 2 is passed as "2".
        String[] args = new String[]{sHelper.getRelationId(), String.valueOf(sHelper.getRole().ordinal())};
        Cursor cursor = getContentResolver().query(messagesUri(), null,
                "role_id = ? and role = ? and available_state = 1", args, "date DESC");
        // A null cursor yields an empty list, which then clears what is shown.
        if (cursor != null) {
            try {
                // toItem reads the row the loop has just moved to.
                while (cursor.moveToNext()) {
                    items.add(toItem(cursor));
                }
            } finally {
                // Closed in finally so the cursor is released even if converting a row throws.
                cursor.close();
            }
        }
        return items;
    }

    protected int titleRes() {
        return R.string.title_order_msg;
    }

    protected Uri messagesUri() {
        return OrderMsgTable.CONTENT_URI;
    }

    protected IMsgItem toItem(Cursor cursor) {
        return new OrderMsgItem(OrderMsgTable.toOrderMsg(cursor));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgLoadEvent event) {
        // A failed fetch leaves the list unchanged.
        if (event.isSuccess()) {
            showMessages();
        }
    }
}
