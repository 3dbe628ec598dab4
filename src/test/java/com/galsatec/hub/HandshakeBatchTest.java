package com.galsatec.hub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galsatec.comm.bean.MilestoneNumber;
import com.galsatec.hub.model.OrderDetail;
import com.galsatec.hub.model.RelationDetails;
import com.galsatec.hub.ui.BatchCheckInActivity;
import com.galsatec.hub.ui.QRCodeActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/** Handing an order over by QR handshake, and confirming a group of orders at once. */
public class HandshakeBatchTest extends AppTestBase {

    /** The signed-in consignee 20002 with its orders loaded into the local store. */
    private void consigneeWithOrders() {
        signedIn();
        HubApplication app = (HubApplication) RuntimeEnvironment.getApplication();
        app.getAppComponent().getLocalStore().fetchUserDetails().toBlocking().single();
        for (RelationDetails relation : ServiceLocator.getInstance().getDataAccessor().getRelations()) {
            if ("20002".equals(relation.getId())) {
                prefs.setRelationDetails(relation);
            }
        }
        app.getAppComponent().getRemoteStore().getHelper()
                .loadConsigneeAllocated(prefs.getOrderDisplayPeriod()).toBlocking().last();
    }

    private JsonObject handshakeOf(String tokenId) {
        for (JsonElement e : server.state().list("handshakes")) {
            JsonObject hs = e.getAsJsonObject();
            if (hs.has("tokens") && hs.getAsJsonArray("tokens").toString().contains(tokenId)) {
                return hs;
            }
        }
        return null;
    }

    @Test
    public void theDriverConfirmingTheShownQrCodeDeliversTheOrder() throws Exception {
        consigneeWithOrders();
        OrderDetail order = ServiceLocator.getInstance().getDataAccessor().getOrderDetail("SO-7002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QRCodeActivity.class)
                .putExtra("EXTRA_ORDER", ServiceLocator.getInstance().getGson().toJson(order))
                .putExtra("EXTRA_RELATION_ID", "20002")
                .putExtra("EXTRA_MILESTONE", MilestoneNumber.MILESTONE_5.name());
        Activity screen = Robolectric.buildActivity(QRCodeActivity.class, intent).setup().get();

        waitFor(() -> handshakeOf("tk-7002-c") != null);
        server.driverConfirmsHandshake(handshakeOf("tk-7002-c").get("handshakeId").getAsString());
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            Thread.sleep(20);
        }

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("MILESTONE_5", server.orderAsSeenBy("tk-7002-c").get("currentMilestone").getAsString());
        assertEquals(MilestoneNumber.MILESTONE_5,
                ServiceLocator.getInstance().getDataAccessor().getOrderDetail("SO-7002").currentMilestone);
    }

    @Test
    public void confirmingTheDeliveryOfADriversOrdersMovesThemAll() throws Exception {
        // The shipper has meanwhile handed SO-7001 to the same driver (40003) as SO-7002.
        for (JsonElement e : server.state().list("orders")) {
            if ("SO-7001".equals(e.getAsJsonObject().get("orderNumber").getAsString())) {
                e.getAsJsonObject().addProperty("currentMilestone", "MILESTONE_4");
            }
        }
        consigneeWithOrders();
        // What the scan screens open for a scanned driver code.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BatchCheckInActivity.class)
                .putExtra("EXTRA_DRIVER_ID", "40003").putExtra("EXTRA_MODE", 1);
        Activity screen = Robolectric.buildActivity(BatchCheckInActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() >= 3);

        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (list.getAdapter().getItemViewType(i) == com.galsatec.comm.adapter.ItemType.CHILD.ordinal()) {
                list.scrollToPosition(i);
                ShadowLooper.idleMainLooper();
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        screen.findViewById(R.id.btn_submit).performClick();

        waitFor(() -> "MILESTONE_5".equals(server.orderAsSeenBy("tk-7002-c").get("currentMilestone").getAsString())
                && "MILESTONE_5".equals(server.orderAsSeenBy("tk-7001-c").get("currentMilestone").getAsString()));
    }
}
