package com.galsatec.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.galsatec.hub.ui.ScheduleActivity;
import com.galsatec.hub.ui.SplitOrderActivity;
import com.galsatec.hub.ui.SplitSuccessActivity;
import com.galsatec.hub.ui.account.SwitchAccountActivity;
import com.galsatec.hub.ui.orderdetail.RemarkActivity;
import com.galsatec.photoselector.model.PictureItem;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

/**
 * What is done to an order from its details: a hub splitting it, a shipper picking it up with a
 * remark.
 */
public class OrderOperationsTest extends AppTestBase {

    /** The order's details, opened from the main screen's list. */
    private Activity detailsOf(String orderNumber) throws Exception {
        // follow(launch()) depends on the preferences already marking the user as activated and
        // past the guide, so that Welcome's next screen is the main one.
        return openFromList(follow(launch()), orderNumber);
    }

    /** The order's details, opened from the list of the main screen given. */
    private Activity openFromList(Activity main, String orderNumber) throws Exception {
        View[] row = new View[1];
        // The list fills from the server, hence the wait; the one-slot array lets the lambda hand
        // the found row back.
        waitFor(() -> (row[0] = rowOf(main.getWindow().getDecorView(), orderNumber)) != null);
        row[0].performClick();
        return follow(main);
    }

    /** The row of a shown list that holds the text, scrolled into view; null if none does. */
    private static View rowOf(View view, String text) {
        // Only lists that are shown are searched. Each position is scrolled to and the looper
        // idled so the holder gets bound, because findViewHolderForAdapterPosition returns null
        // for rows that are not laid out; that null is skipped.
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

    /** The hub's split screen for SO-7005, opened from its details, with its first two lines checked. */
    private Activity hubSplitScreenWithTwoLinesChecked() throws Exception {
        // the seed's activated hub user 13800000003, with its one account (Riverside Hub)
        prefs.setFirstGuide(false);
        prefs.setActivated(true);
        prefs.setUserId("10003");
        prefs.setDeviceToken("dev-seed-10003");
        Activity details = detailsOf("SO-7005");
        View[] split = new View[1];
        // The split action is found by its string and must be clickable. clickableShowing returns
        // the innermost match, so the click lands on the action itself rather than on a parent
        // that also contains the text.
        waitFor(() -> (split[0] = clickableShowing(details.getWindow().getDecorView(), details.getString(R.string.split_order))) != null);
        split[0].performClick();

        Activity schedule = follow(details);
        assertEquals(ScheduleActivity.class, schedule.getClass());
        RecyclerView lines = schedule.findViewById(R.id.recyclerView);
        // The schedule screen loads the order's lines from the server; three are expected. Only
        // the first two are checked, so one line stays unchecked, and their holders are read
        // directly on the assumption that both are bound once the count is in.
        waitFor(() -> lines.getAdapter().getItemCount() == 3);
        for (int i = 0; i < 2; i++) {
            lines.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.cb_check).performClick();
        }
        return schedule;
    }

    @Test
    public void aHubSplitsAnOrderFromItsDetails() throws Exception {
        Activity schedule = hubSplitScreenWithTwoLinesChecked();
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
            // has() skips orders that are not sub-orders; the parent's key is "7005", without the
            // "SO-" prefix shown in the list.
            if (order.has("parentKey") && "7005".equals(order.get("parentKey").getAsString())) {
                subOrders++;
            }
        }
        assertEquals(2, subOrders);
    }

    @Test
    public void uncheckingALineWhoseQuantityIsBeingEditedLeavesTheSplitPossible() throws Exception {
        Activity schedule = hubSplitScreenWithTwoLinesChecked();
        RecyclerView lines = schedule.findViewById(R.id.recyclerView);

        // the second line's quantity is opened for editing, then the line is unchecked after all
        View second = lines.findViewHolderForAdapterPosition(1).itemView;
        second.findViewById(R.id.iv_edit).performClick();
        second.findViewById(R.id.cb_check).performClick();

        // The button is read straight after the two clicks, with no wait.
        assertTrue("the split button stays enabled", schedule.findViewById(R.id.btn_schedule).isEnabled());
    }

    @Test
    public void aShipperPicksUpAnOrderWithARemarkFromItsDetails() throws Exception {
        prefs.setFirstGuide(false);
        Activity signup = follow(launch());
        signUp(signup, server, "13800000001");
        follow(follow(signup));

        // Settings' Switch Account to North Textiles, then the side menu's switch to its shipper role;
        // the phone's last position fix is stored
        Activity accounts = Robolectric.buildActivity(SwitchAccountActivity.class).setup().get();
        // The account row is found by its shown text and clicked; the screen it starts is followed
        // as the main screen for that account.
        clickableShowing(accounts.getWindow().getDecorView(), "north-textiles").performClick();
        Activity main = follow(accounts);
        main.findViewById(R.id.btn_switch_user).performClick();
        prefs.setLocationLat(31.2795);
        prefs.setLocationLon(121.4462);
        Activity details = openFromList(main, "SO-7001");
        View[] pickup = new View[1];
        waitFor(() -> (pickup[0] = clickableShowing(details.getWindow().getDecorView(), details.getString(R.string.report_pickup))) != null);
        pickup[0].performClick();

        // Pickup starts the remark screen for a result. These activities are built separately and
        // nothing routes results between them, so the remark screen is built from that intent and
        // its result is handed back to the details screen by hand below.
        Intent remarkIntent = shadowOf(details).getNextStartedActivityForResult().intent;
        Activity remark = Robolectric.buildActivity(RemarkActivity.class, remarkIntent).setup().get();
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "remark-7001.jpg");
        // Writes a 64×48 all-black JPEG into the cache so the upload has a real file. The camera's
        // result is then faked as a list holding one PictureItem that points at it, under
        // EXTRA_SELECT_PICS.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        remark.findViewById(R.id.ll_pic_camera).performClick();
        Intent camera = shadowOf(remark).getNextStartedActivityForResult().intent;
        PictureItem item = new PictureItem();
        item.setPath(picture.getPath());
        shadowOf(remark).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("EXTRA_SELECT_PICS", new ArrayList<>(Collections.singletonList(item))));
        ((EditText) remark.findViewById(R.id.edt_pic_comment)).setText("Two pallets wrapped again");
        remark.findViewById(R.id.btn_submit).performClick();
        // isFinishing turns true once submit finishes the remark screen; only then are its result
        // code and intent read off the shadow.
        waitFor(remark::isFinishing);
        shadowOf(details).receiveResult(remarkIntent, shadowOf(remark).getResultCode(), shadowOf(remark).getResultIntent());

        waitFor(() -> "MILESTONE_4".equals(server.orderAsSeenBy("tk-7001-s").get("currentMilestone").getAsString()));
        String pickedUp = server.orderAsSeenBy("tk-7001-s").get("milestones").toString();
        assertTrue(pickedUp.contains("Two pallets wrapped again"));
        assertTrue(pickedUp.contains("remark-7001.jpg"));
        assertTrue(server.state().list("files").toString().contains("remark-7001.jpg"));
    }
}
