/*
 * Displays mixed message types by handing each RecyclerView callback to an
 * AdapterDelegatesManager. The manager chooses the view type for a position, creates the holder
 * for that type and binds it from the full message list. Four delegates are registered in the
 * constructor, each given this adapter.
 */
package com.galsatec.hub.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galsatec.hub.model.AdapterDelegatesManager;
import com.galsatec.hub.model.message.ChatMsgDelegate;
import com.galsatec.hub.model.message.ExceptionMsgDelegate;
import com.galsatec.hub.model.message.IMsgItem;
import com.galsatec.hub.model.message.InvitationMsgDelegate;
import com.galsatec.hub.model.message.OrderMsgDelegate;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter {
    /**
     * Only grows through addMessages; getMessages returns this same list.
     */
    private List<IMsgItem> messages = new ArrayList<>();
    private AdapterDelegatesManager<List<IMsgItem>> delegatesManager = new AdapterDelegatesManager<>();
    private Context context;
    /**
     * Configured in registerDelegates to keep at most one swipe layout open among those it binds.
     */
    private final com.chauthai.swipereveallayout.ViewBinderHelper viewBinderHelper = new com.chauthai.swipereveallayout.ViewBinderHelper();

    public MessageAdapter(Context context) {
        this.context = context;
        registerDelegates();
    }

    private void registerDelegates() {
        delegatesManager.addDelegate(new InvitationMsgDelegate(this));
        delegatesManager.addDelegate(new OrderMsgDelegate(this));
        delegatesManager.addDelegate(new ExceptionMsgDelegate(this));
        delegatesManager.addDelegate(new ChatMsgDelegate(this));

        viewBinderHelper.setOpenOnlyOne(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegatesManager.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The whole list and the position are passed, so the delegate reads the item itself.
        delegatesManager.onBindViewHolder(messages, position, holder);
    }

    @Override
    public int getItemCount() {
        if (messages == null) return 0;
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        return delegatesManager.getItemViewType(messages, position);
    }

    /**
     * Appends rather than replaces, so existing messages keep their positions, then rebinds every
     * row.
     */
    public void addMessages(List<IMsgItem> items) {
        messages.addAll(items);
        notifyDataSetChanged();
    }

    public List<IMsgItem> getMessages() {
        return messages;
    }
}
