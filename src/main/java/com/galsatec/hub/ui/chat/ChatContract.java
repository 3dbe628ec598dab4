/*
 * Defines the two sides of the chat screen: a Presenter that takes the order, sends messages,
 * reports location and manages the chat broadcast receiver, and a View2 that renders chat items
 * and loading state and receives its presenter through attach.
 */
package com.galsatec.hub.ui.chat;

import android.content.Context;

import com.galsatec.hub.model.OrderDetail;
import com.galsatec.hub.model.chat.IChatItem;

import java.util.List;

public interface ChatContract {
    interface Presenter extends Lifecycle {
        void setOrder(OrderDetail order);

        void sendMessage(String message);

        void reportLocation(Context context);

        void setLocationReporting(boolean flag);

        void registerChatReceiver(Context context);

        void unregisterChatReceiver(Context context);
    }

    interface View2 extends Attachable<Presenter> {
        androidx.fragment.app.Fragment getFragment();

        void showMessages(List<IChatItem> messages);

        void addMessage(IChatItem message);

        void setLoading(boolean flag);

        void setReportLocationAllowed(boolean flag);
    }
}
