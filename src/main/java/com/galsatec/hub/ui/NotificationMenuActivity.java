/*
 * Lists the locally stored messages in a RecyclerView and keeps that list in step with fetches of
 * new notifications. On creation the adapter is filled from dbManager.getMsgItems() before any
 * fetch starts. A successful MsgLoadEvent, delivered on the main thread, rebuilds the list from
 * the store. A new intent reaching the running screen only starts another fetch, so the list
 * changes when that fetch's event comes back.
 */
package com.galsatec.hub.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsatec.hub.R;
import com.galsatec.hub.adapter.MessageAdapter;
import com.galsatec.hub.model.MsgLoader;
import com.galsatec.hub.model.event.MsgLoadEvent;
import com.galsatec.hub.ui.view.DividerItemDecoration;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The notifications: invitations, order messages, discrepancies and chats kept in the local store,
 * newest fetched on opening. Chat notifications open this screen.
 */
public class NotificationMenuActivity extends BaseActivity {

    RecyclerView recyclerView;
    private MessageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_menu_activity);
        setTitle(R.string.menu_notification);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        adapter = new MessageAdapter(this);
        recyclerView.setAdapter(adapter);
        // The stored items are shown first so the list is not empty while the fetch runs.
        showMessages();
        // The fetch ends with a MsgLoadEvent.
        MsgLoader.getInstance().getNewNotification();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the held intent makes later getIntent() calls return the newest one.
        setIntent(intent);
        MsgLoader.getInstance().getNewNotification();
    }

    private void showMessages() {
        // Clearing before adding makes each call replace the list, so repeated successful loads do
        // not append duplicates.
        adapter.getMessages().clear();
        adapter.addMessages(dbManager.getMsgItems());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgLoadEvent event) {
        // A failed load leaves the list that is already shown unchanged.
        if (event.isSuccess()) {
            showMessages();
        }
    }
}
