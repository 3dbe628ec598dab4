/*
 * Robolectric tests that drive the consignee's hand-over screens against the per-test stub server
 * from the base class, then check what the server state and the app's local store hold afterwards.
 * Most tests start from consigneeWithOrders, which signs in as 20002, loads the user details and
 * the allocated orders synchronously, and picks that account. Then handshakeOf finds the handshake
 * the app posted to the stub by token id, and driverConfirms makes the stub's driver accept it.
 * The waits idle the main looper and sleep between checks, so results the app posts back to the
 * main thread are delivered while the stub answers. Some tests also run the upload service by hand
 * and follow a handshake the screen left unconfirmed.
 */
package com.galsatec.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.galsatec.comm.bean.MilestoneNumber;
import com.galsatec.hub.model.HsData;
import com.galsatec.hub.model.HsRequestData;
import com.galsatec.hub.model.OrderDetail;
import com.galsatec.hub.model.RelationDetails;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galsatec.hub.data.local.HandshakeCacheStore;
import com.galsatec.hub.model.request.UploadPicRequest;
import com.galsatec.hub.service.UploadFileService;
import com.galsatec.hub.ui.BatchCheckInActivity;
import com.galsatec.hub.ui.QrHandshakeActivity;
import com.galsatec.hub.ui.QRCodeActivity;
import com.galsatec.hub.ui.scan.QuickHsScanActivity;
import com.galsatec.hub.ui.uploadpic.HsDeliveryEpodActivity;
import com.galsatec.photoselector.model.PictureItem;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import javax.imageio.ImageIO;

/** Handing an order over by QR handshake, and confirming a group of orders at once. */
public class HandshakeBatchTest extends AppTestBase {

    /** The signed-in consignee 20002 with its orders loaded into the local store. */
    private void consigneeWithOrders() {
        // signedIn only writes preferences; fetchUserDetails fills the data accessor with the
        // user's relations, which the loop below reads. toBlocking().single() waits for exactly
        // one emission and throws if there is none or more than one.
        signedIn();
        HubApplication app = (HubApplication) RuntimeEnvironment.getApplication();
        app.getAppComponent().getLocalStore().fetchUserDetails().toBlocking().single();
        // Picks account 20002 by id. If it is missing, the relation details stay as they were; if
        // it appears twice, the last match wins.
        for (RelationDetails relation : ServiceLocator.getInstance().getDataAccessor().getRelations()) {
            if ("20002".equals(relation.getId())) {
                prefs.setRelationDetails(relation);
            }
        }
        // last() blocks until the load's final emission, so getOrderDetail in the tests finds the
        // consignee's orders already in the local store.
        app.getAppComponent().getRemoteStore().getHelper()
                .loadConsigneeAllocated(prefs.getOrderDisplayPeriod()).toBlocking().last();
    }

    /**
     * Returns the first stored handshake whose tokens array, as JSON text, contains the id, or
     * null. The match is by substring, so an id contained in a longer one, such as tk-7002-c
     * inside tk-7002-c-1, also matches.
     */
    private JsonObject handshakeOf(String tokenId) {
        for (JsonElement e : server.state().list("handshakes")) {
            JsonObject hs = e.getAsJsonObject();
            if (hs.has("tokens") && hs.getAsJsonArray("tokens").toString().contains(tokenId)) {
                return hs;
            }
        }
        return null;
    }

    /** The driver confirms the handshake the QR code screen shows for the order; the screen's checks run. */
    private void driverConfirms(Activity screen, String tokenId) throws InterruptedException {
        // The first call waits until the screen has posted its handshake; the second call then
        // reads the id the stub gave it.
        waitFor(() -> handshakeOf(tokenId) != null);
        server.driverConfirmsHandshake(handshakeOf(tokenId).get("handshakeId").getAsString());
        // Up to 100 rounds, each moving the main looper's clock on by one second so the screen's
        // timed checks run. The loop stops early once the screen is finishing, but it asserts
        // nothing; callers check the result code.
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(20);
        }
    }

    /**
     * One order shown as a QR code for milestone 5: after the driver confirms, the screen returns
     * RESULT_OK, and the milestone is updated both on the server and in the local store.
     */
    @Test
    public void theDriverConfirmingTheShownQrCodeDeliversTheOrder() throws Exception {
        consigneeWithOrders();
        OrderDetail order = ServiceLocator.getInstance().getDataAccessor().getOrderDetail("SO-7002");
        // The order travels as a Gson JSON string, and the milestone as its enum name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QRCodeActivity.class)
                .putExtra("EXTRA_ORDER", ServiceLocator.getInstance().getGson().toJson(order))
                .putExtra("EXTRA_RELATION_ID", "20002")
                .putExtra("EXTRA_MILESTONE", MilestoneNumber.MILESTONE_5.name());
        Activity screen = Robolectric.buildActivity(QRCodeActivity.class, intent).setup().get();

        driverConfirms(screen, "tk-7002-c");

        // RESULT_OK is only set once the screen has seen the confirmation, so this also shows that
        // driverConfirms ran the screen's checks to the end.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("MILESTONE_5", server.orderAsSeenBy("tk-7002-c").get("currentMilestone").getAsString());
        assertEquals(MilestoneNumber.MILESTONE_5,
                ServiceLocator.getInstance().getDataAccessor().getOrderDetail("SO-7002").currentMilestone);
    }

    /**
     * Batch check-in for driver 40003: each order row is ticked and submitted, and both SO-7001
     * and SO-7002 must reach MILESTONE_5 on the server.
     */
    @Test
    public void confirmingTheDeliveryOfADriversOrdersMovesThemAll() throws Exception {
        // The shipper has meanwhile handed SO-7001 to the same driver (40003) as SO-7002.
        for (JsonElement e : server.state().list("orders")) {
            // Matched by order number in the raw server state. This is changed before
            // consigneeWithOrders so that the app loads the order already at MILESTONE_4.
            if ("SO-7001".equals(e.getAsJsonObject().get("orderNumber").getAsString())) {
                e.getAsJsonObject().addProperty("currentMilestone", "MILESTONE_4");
            }
        }
        // Loads the orders only after the server state has been edited, so the changed milestone
        // is what reaches the local store.
        consigneeWithOrders();
        // What the scan screens open for a scanned driver code.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BatchCheckInActivity.class)
                .putExtra("EXTRA_DRIVER_ID", "40003").putExtra("EXTRA_MODE", 1);
        Activity screen = Robolectric.buildActivity(BatchCheckInActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // The list mixes rows of several item types, so at least three rows are needed before both
        // orders' child rows are present.
        waitFor(() -> list.getAdapter().getItemCount() >= 3);

        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Only CHILD rows stand for orders; rows of other types are skipped.
            if (list.getAdapter().getItemViewType(i) == com.galsatec.comm.adapter.ItemType.CHILD.ordinal()) {
                // Scrolling and then idling make the list create and bind a holder for position i.
                // Without that, findViewHolderForAdapterPosition can return null for a row that is
                // off screen.
                list.scrollToPosition(i);
                ShadowLooper.idleMainLooper();
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        // Submits the rows ticked above; the check below polls the server for both tokens.
        screen.findViewById(R.id.btn_submit).performClick();

        waitFor(() -> "MILESTONE_5".equals(server.orderAsSeenBy("tk-7002-c").get("currentMilestone").getAsString())
                && "MILESTONE_5".equals(server.orderAsSeenBy("tk-7001-c").get("currentMilestone").getAsString()));
    }

    /**
     * The consignee 20002, with the upload service the application starts running, shows SO-7002's
     * QR code and leaves it before the driver has scanned it: the handshake is kept for later.
     */
    private ServiceController<UploadFileService> uploadServiceWithAHandshakeLeftUnconfirmed() throws Exception {
        // The application starts the upload service while the orders load, but Robolectric only
        // records that start. The test checks the recorded intent and then builds and starts the
        // service from it.
        consigneeWithOrders();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UploadFileService.class.getName(), started.getComponent().getClassName());
        ServiceController<UploadFileService> service =
                Robolectric.buildService(UploadFileService.class, started).create().startCommand(0, 1);
        // A small blank JPEG in the cache directory serves as the picture this handshake carries.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pod.jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        OrderDetail order = ServiceLocator.getInstance().getDataAccessor().getOrderDetail("SO-7002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QRCodeActivity.class)
                .putExtra("EXTRA_ORDER", ServiceLocator.getInstance().getGson().toJson(order))
                .putExtra("EXTRA_RELATION_ID", "20002")
                .putExtra("EXTRA_MILESTONE", MilestoneNumber.MILESTONE_5.name())
                .putExtra("EXTRA_FILE_PATH", new ArrayList<>(Collections.singletonList(picture.getPath())))
                .putExtra("EXTRA_PIC_TYPE", UploadPicRequest.Type.HS_EPOD.name());
        // QRCodeActivity can be assigned to QrHandshakeActivity, which gives the test access to
        // getHandshakeId.
        ActivityController<QRCodeActivity> controller =
                Robolectric.buildActivity(QRCodeActivity.class, intent).setup();
        QrHandshakeActivity screen = controller.get();
        // A non-null id means the screen has created the handshake on the server.
        waitFor(() -> screen.getHandshakeId() != null);

        // Back opens a confirmation dialog; only its positive button leaves the screen.
        screen.onBackPressed();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(screen::isFinishing);
        // Finishing does not destroy the activity under Robolectric, so the lifecycle is driven to
        // destroy as the framework would.
        controller.pause().stop().destroy();
        // A fresh store over the application's content resolver reads what the screen saved. Its
        // first entry must be the handshake the screen just left.
        HandshakeCacheStore cache = new HandshakeCacheStore(RuntimeEnvironment.getApplication().getContentResolver());
        assertNotNull("the handshake is kept for later", cache.getFirst());
        assertEquals(screen.getHandshakeId(), cache.getFirst().getHandshakeId());
        return service;
    }

    /**
     * After the driver confirms the kept handshake, the running service must clear it from the
     * cache and upload its picture to the order.
     */
    @Test
    public void aHandshakeLeftBeforeTheDriverConfirmedIsFollowedUpByTheUploadService() throws Exception {
        ServiceController<UploadFileService> service = uploadServiceWithAHandshakeLeftUnconfirmed();
        try {
            HandshakeCacheStore cache = new HandshakeCacheStore(RuntimeEnvironment.getApplication().getContentResolver());
            server.driverConfirmsHandshake(cache.getFirst().getHandshakeId());
            // Keeps going, for up to 100 simulated seconds, while the cache still holds the
            // handshake or the server has no file yet; the loop ends only when both conditions are
            // met.
            for (int i = 0; i < 100 && (cache.getFirst() != null || server.state().list("files").size() == 0); i++) {
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                Thread.sleep(20);
            }

            // the confirmation went through and the handshake's picture followed it
            assertNull(cache.getFirst());
            assertTrue(server.state().list("files").size() > 0);
            // The server's view of the order has to mention the name of the first uploaded file.
            assertTrue(server.orderAsSeenBy("tk-7002-c").toString()
                    .contains(server.state().list("files").get(0).getAsJsonObject().get("fileName").getAsString()));
        } finally {
            // Destroyed in finally, so the service stops following up even when an assertion
            // fails.
            service.destroy();
        }
    }

    /**
     * Once the service is destroyed, a later confirmation by the driver must leave the cached
     * handshake in place.
     */
    @Test
    public void anUploadServiceDestroyedFollowsTheHandshakeUpNoMore() throws Exception {
        ServiceController<UploadFileService> service = uploadServiceWithAHandshakeLeftUnconfirmed();
        HandshakeCacheStore cache = new HandshakeCacheStore(RuntimeEnvironment.getApplication().getContentResolver());
        // the service has asked once, and heard that the driver has not confirmed yet
        for (int i = 0; i < 20; i++) {
            // This idles without moving the clock, so only the tasks already due run.
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        service.destroy();
        // The sleep gives background work started before destroy time to settle before the driver
        // confirms.
        Thread.sleep(200);

        // The confirmation only happens after the service is gone; twenty simulated seconds then
        // pass.
        server.driverConfirmsHandshake(cache.getFirst().getHandshakeId());
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(20);
        }

        assertNotNull("nothing confirmed it after the service ended", cache.getFirst());
    }

    /**
     * ePOD pictures handed over by handshake: after the driver confirms, the file is stored on the
     * server, named in the order, and marked as UPLOADED.
     */
    @Test
    public void epodPicturesHandedOverByHandshakeReachTheOrder() throws Exception {
        consigneeWithOrders();
        OrderDetail order = ServiceLocator.getInstance().getDataAccessor().getOrderDetail("SO-7002");
        // as the cargo tab's hand-over opens it for an order that needs an ePOD: camera first
        HsData handshake = new HsData();
        // The request is built the way the hand-over builds it: the saved location, the account's
        // role, and one item carrying the order's token id.
        handshake.latitude = prefs.getLocationLat();
        handshake.longitude = prefs.getLocationLon();
        handshake.setRole(prefs.getRelationDetails().role);
        HsRequestData item = new HsRequestData();
        item.setTokenId(order.id);
        handshake.getOrders().add(item);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HsDeliveryEpodActivity.class)
                .putExtra("EXTRA_GET_TYPE", 0)
                .putParcelableArrayListExtra("EXTRA_ORDERS", new ArrayList<>(Collections.singletonList(order)))
                .putExtra("EXTRA_HANDSHAKE_REQUEST", ServiceLocator.getInstance().getGson().toJson(handshake));
        Activity epod = Robolectric.buildActivity(HsDeliveryEpodActivity.class, intent).setup().get();

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "hs-epod-7002.jpg");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        PictureItem taken = new PictureItem();
        taken.setPath(picture.getPath());
        // The next started activity is the camera intent the screen opened on create; the result
        // is delivered back to it with one picture.
        shadowOf(epod).receiveResult(shadowOf(epod).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("EXTRA_SELECT_PICS", new ArrayList<>(Collections.singletonList(taken))));
        epod.findViewById(R.id.btn_hs).performClick();

        // follow waits for the QR screen that the hand-over button starts, and builds that screen.
        Activity qr = follow(epod);
        driverConfirms(qr, "tk-7002-c");
        assertEquals(Activity.RESULT_OK, shadowOf(qr).getResultCode());
        JsonObject seen = server.orderAsSeenBy("tk-7002-c");
        assertEquals("MILESTONE_5", seen.get("currentMilestone").getAsString());
        assertTrue(server.state().list("files").toString().contains("hs-epod-7002.jpg"));
        assertTrue(seen.toString().contains("hs-epod-7002.jpg"));
        assertEquals("UPLOADED", seen.get("epodStatus").getAsString());
    }

    /**
     * The quick handshake screen is created and destroyed before the server answers, and the late
     * answer must not throw on the main thread.
     */
    @Test
    public void leavingTheQuickHandshakeBeforeItsAnswerArrivesDoesNotCrash() throws Exception {
        consigneeWithOrders();
        OrderDetail order = ServiceLocator.getInstance().getDataAccessor().getOrderDetail("SO-7002");
        // What the cargo tab's hand-over button opens for the order.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuickHsScanActivity.class)
                .putExtra("EXTRA_ORDER_IDS", Collections.singletonList(order.id).toString())
                .putExtra("EXTRA_MILESTONE", MilestoneNumber.MILESTONE_5.name())
                .putExtra("orderNum", order.orderNumber)
                .putExtra("EXTRA_IS_BATCH", false);
        // On a phone an exception that reaches the main thread's handler ends the app.
        List<Throwable> crashes = new ArrayList<>();
        // The previous handler is saved so it can be put back; the lambda collects what would
        // otherwise end the app.
        Thread.UncaughtExceptionHandler before = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            ActivityController<QuickHsScanActivity> controller;
            // The block holds the stub state's monitor, the same object addCopies locks, while the
            // screen is set up and then destroyed.
            synchronized (server.state()) {
                // The server is slow to answer; meanwhile the person opens the screen and leaves it.
                controller = Robolectric.buildActivity(QuickHsScanActivity.class, intent).setup();
                controller.pause().stop().destroy();
            }
            // The view still belongs to the destroyed screen. Once its QR image appears, the late
            // answer has been handled, and anything it threw on this thread is in crashes.
            ImageView qr = controller.get().findViewById(R.id.iv_qr);
            waitFor(() -> qr.getDrawable() != null);   // the answer has come in
        } finally {
            // Restoring the handler keeps later tests on this thread from collecting exceptions
            // into this test's list.
            Thread.currentThread().setUncaughtExceptionHandler(before);
        }
        assertEquals(Collections.emptyList(), crashes);
    }
}
