package com.galsatec.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galsatec.hub.ui.ScheduleActivity;
import com.galsatec.hub.ui.SplitOrderActivity;
import com.galsatec.hub.ui.SplitSuccessActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/**
 * What is done to an order from its details: a hub splitting it.
 */
public class OrderOperationsTest extends AppTestBase {

    /** The innermost clickable view holding a visible text. */
    private static View clickable(View root, String text) {
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = clickable(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return root.isClickable() && shows(root, text) ? root : null;
    }

    /** The order's details, opened from the main screen's list. */
    private Activity detailsOf(String orderNumber) throws Exception {
        return openFromList(follow(launch()), orderNumber);
    }

    /** The order's details, opened from the list of the main screen given. */
    private Activity openFromList(Activity main, String orderNumber) throws Exception {
        View[] row = new View[1];
        waitFor(() -> (row[0] = rowOf(main.getWindow().getDecorView(), orderNumber)) != null);
        row[0].performClick();
        return follow(main);
    }

    /** The row of a shown list that holds the text, scrolled into view; null if none does. */
    private static View rowOf(View view, String text) {
        if (view instanceof RecyclerView && view.isShown()) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                ShadowLooper.idleMainLooper();
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                if (holder != null && shows(holder.itemView, text)) {
                    return holder.itemView;
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View row = rowOf(((ViewGroup) view).getChildAt(i), text);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }

    @Test
    public void aHubSplitsAnOrderFromItsDetails() throws Exception {
        // the seed's activated hub user 13800000003, with its one account (Riverside Hub)
        prefs.setFirstGuide(false);
        prefs.setActivated(true);
        prefs.setUserId("10003");
        prefs.setDeviceToken("dev-seed-10003");
        Activity details = detailsOf("SO-7005");
        View[] split = new View[1];
        waitFor(() -> (split[0] = clickable(details.getWindow().getDecorView(), details.getString(R.string.split_order))) != null);
        split[0].performClick();

        Activity schedule = follow(details);
        assertEquals(ScheduleActivity.class, schedule.getClass());
        RecyclerView lines = schedule.findViewById(R.id.recyclerView);
        waitFor(() -> lines.getAdapter().getItemCount() == 3);
        for (int i = 0; i < 2; i++) {
            lines.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.cb_check).performClick();
        }
        schedule.findViewById(R.id.btn_schedule).performClick();

        Activity splitting = follow(schedule);
        assertEquals(SplitOrderActivity.class, splitting.getClass());
        assertTrue(shows(splitting.getWindow().getDecorView(), "7005-A"));
        assertTrue(shows(splitting.getWindow().getDecorView(), "7005-B"));
        splitting.findViewById(R.id.btn_submit).performClick();

        Activity done = follow(splitting);
        assertEquals(SplitSuccessActivity.class, done.getClass());
        int subOrders = 0;
        for (JsonElement e : server.state().list("orders")) {
            JsonObject order = e.getAsJsonObject();
            if (order.has("parentKey") && "7005".equals(order.get("parentKey").getAsString())) {
                subOrders++;
            }
        }
        assertEquals(2, subOrders);
    }
}
