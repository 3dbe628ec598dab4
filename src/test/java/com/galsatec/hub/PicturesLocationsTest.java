/*
 * Robolectric tests showing that proof-of-delivery pictures reach the stub server, whether picked
 * on a screen, queued while offline or sent directly with progress reports. They also list the
 * account's locations and change one on the map screens. signedInWithAccount signs in and picks
 * account 20002 without loading orders, so tests fetch the order from the remote store themselves.
 * Upload tests run the upload service by hand and destroy it at the end. Location tests read the
 * result from the server state's locations list after the map screen finishes.
 */
package com.galsatec.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsatec.hub.api.HubApi;
import com.galsatec.hub.data.repository.UploadManager;
import com.galsatec.hub.di.AppComponent;
import com.galsatec.hub.model.OrderDetail;
import com.galsatec.hub.model.RelationDetails;
import com.galsatec.hub.model.request.UploadPicRequest;
import com.galsatec.hub.service.UploadFileService;
import com.galsatec.hub.ui.SetRadiusMapActivity;
import com.galsatec.hub.ui.location.LocationActivity;
import com.galsatec.hub.ui.location.SetLocationActivity;
import com.galsatec.hub.ui.uploadpic.UploadEpodActivity;
import com.galsatec.photoselector.model.PictureItem;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * Proof-of-delivery pictures reaching the server, and the account's pickup/delivery locations
 * listed and moved on the map.
 */
public class PicturesLocationsTest extends AppTestBase {

    /** Signed in as 13800000002 with its account 20002 chosen, as the main screen leaves it. */
    private AppComponent signedInWithAccount() {
        // Same account selection as the other tests; if 20002 is missing, the relation details
        // stay unset.
        signedIn();
        AppComponent component = ((HubApplication) RuntimeEnvironment.getApplication()).getAppComponent();
        component.getLocalStore().fetchUserDetails().toBlocking().single();
        for (RelationDetails relation : ServiceLocator.getInstance().getDataAccessor().getRelations()) {
            if ("20002".equals(relation.getId())) {
                prefs.setRelationDetails(relation);
            }
        }
        // The component is returned so tests can fetch orders from its remote store.
        return component;
    }

    /** Draws the screen once, as the display does after its first layout (Robolectric draws nothing). */
    private static void draw(Activity screen) {
        // The bitmap is sized to the decor view's laid-out size. It is then discarded; only the
        // draw pass matters.
        View root = screen.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** The location list, signed in with account 20002, once it shows its delivery point. */
    private Activity locationList() throws InterruptedException {
        signedInWithAccount();
        Activity list = Robolectric.buildActivity(LocationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class)).setup().get();
        // The address text shows the list has loaded and bound its delivery point.
        waitFor(() -> shows(list.getWindow().getDecorView(), "1200 Chuansha Rd"));
        return list;
    }

    /** Taps the location's row, then the action in its action sheet; the intent it starts. */
    private static Intent locationAction(Activity list, String location, int action) {
        // clickableShowing returns null when no clickable view shows the text, so the row must
        // already be listed.
        clickableShowing(list.getWindow().getDecorView(), location).performClick();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The action's label is resolved from the string resource, so the match follows the app's
        // own strings.
        clickableShowing(sheet, list.getString(action)).performClick();
        // The action is started for a result, so the test can later hand the map's result back
        // with receiveResult on the same intent.
        return shadowOf(list).getNextStartedActivityForResult().intent;
    }

    /** The server's delivery point 60003, "Inbound gate". */
    private JsonObject inboundGate() {
        // The loop keeps the last entry with id 60003; assertNotNull fails when there is none.
        JsonObject stored = null;
        for (JsonElement e : server.state().list("locations")) {
            if (e.getAsJsonObject().get("id").getAsLong() == 60003L) {
                stored = e.getAsJsonObject();
            }
        }
        assertNotNull(stored);
        return stored;
    }

    /**
     * One picture sent from the ePOD screen must end up as one EPOD file, named in the order, with
     * the order's ePOD status UPLOADED.
     */
    @Test
    public void anEpodPictureOfADeliveredOrderReachesTheServer() throws Exception {
        AppComponent component = signedInWithAccount();
        // The order is read from the server through the app's remote store, blocking until its
        // single answer arrives.
        OrderDetail order = component.getRemoteStore().getOrderDetail("tk-7002-c").toBlocking().single().data;
        ServiceController<UploadFileService> service =
                Robolectric.buildService(UploadFileService.class).create().startCommand(0, 0);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pod-7002.jpg");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", picture);

        // as the order's time line opens it: camera first, with the order
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadEpodActivity.class);
        intent.putExtra("EXTRA_GET_TYPE", 0);
        ArrayList<OrderDetail> orders = new ArrayList<>();
        orders.add(order);
        intent.putParcelableArrayListExtra("EXTRA_ORDERS", orders);
        Activity screen = Robolectric.buildActivity(UploadEpodActivity.class, intent).setup().get();

        // On create the screen has already started the camera for a result; that intent is what
        // the picked picture is returned to.
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        ArrayList<PictureItem> taken = new ArrayList<>();
        PictureItem item = new PictureItem();
        item.setPath(picture.getPath());
        taken.add(item);
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("EXTRA_SELECT_PICS", taken));
        View upload = screen.findViewById(R.id.btn_submit);
        // Submit is only enabled once at least one picture has been returned.
        assertTrue(upload.isEnabled());
        upload.performClick();
        // The screen finishes at once, and the upload carries on in the service; hence the wait
        // for exactly one file.
        assertTrue(screen.isFinishing());

        waitFor(() -> server.state().list("files").size() == 1);
        JsonObject file = server.state().list("files").get(0).getAsJsonObject();
        assertEquals("EPOD", file.get("kind").getAsString());
        JsonObject seen = server.orderAsSeenBy("tk-7002-c");
        assertTrue(seen.toString().contains(file.get("fileName").getAsString()));
        assertEquals("UPLOADED", seen.get("epodStatus").getAsString());
        service.destroy();
    }

    /**
     * A picture queued with no service running waits in the local store, and must upload once
     * connectivity comes back while the service runs.
     */
    @Test
    public void aPictureKeptWhileOfflineIsUploadedOnceTheNetworkReturns() throws Exception {
        AppComponent component = signedInWithAccount();
        OrderDetail order = component.getRemoteStore().getOrderDetail("tk-7002-c").toBlocking().single().data;
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "offline-7002.jpg");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        // queued while no upload service runs, so it waits in the local store
        UploadManager.queueUpload(prefs.getRelationDetails(), null, order, null,
                Collections.singletonList(picture.getPath()), UploadPicRequest.Type.EPOD, "MILESTONE_5");
        ConnectivityManager network = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored after going offline.
        NetworkInfo online = network.getActiveNetworkInfo();
        // Setting the network to null before the service is created means the service starts while
        // offline.
        shadowOf(network).setActiveNetworkInfo(null);
        ServiceController<UploadFileService> service =
                Robolectric.buildService(UploadFileService.class).create().startCommand(0, 0);
        try {
            shadowOf(network).setActiveNetworkInfo(online);
            // The broadcast tells receivers that connectivity changed; the loop then advances up
            // to 100 simulated seconds until a file appears.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            for (int i = 0; i < 100 && server.state().list("files").size() == 0; i++) {
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                Thread.sleep(20);
            }
            assertEquals(1, server.state().list("files").size());
            // The order's text on the server must contain part of the queued file's name.
            assertTrue(server.orderAsSeenBy("tk-7002-c").toString().contains("offline-7002"));
        } finally {
            service.destroy();
        }
    }

    /**
     * Every progress report must show more bytes than the one before, and the last must equal the
     * file's size.
     */
    @Test
    public void anUploadReportsItsProgressOnceThroughToTheWholePicture() throws Exception {
        signedInWithAccount();
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pod-7002.jpg");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        UploadPicRequest request = new UploadPicRequest();
        request.filePath = picture.getPath();
        request.fileName = picture.getName();
        request.orderId = "tk-7002-c";
        request.milestoneId = "MILESTONE_5";
        request.eType = UploadPicRequest.Type.EPOD;
        request.latitude = prefs.getLocationLat();
        request.longitude = prefs.getLocationLon();

        List<Long> written = new ArrayList<>();
        // The assertions run right after the call returns, so they only see progress reported
        // before then. An empty list makes get(-1) throw.
        HubApi.uploadHsEpod(request, "xtt", (bytes, total, done) -> written.add(bytes));

        for (int i = 1; i < written.size(); i++) {
            assertTrue(written.get(i) > written.get(i - 1));
        }
        assertEquals(picture.length(), (long) written.get(written.size() - 1));
    }

    /** Lists the locations, moves "Inbound gate" north-east on the map and sees the server store it. */
    private void listAndMoveTheInboundGate() throws Exception {
        // Shared by two tests, one of which runs under a comma-decimal locale.
        Activity list = locationList();
        assertTrue(shows(list.getWindow().getDecorView(), "Inbound gate"));

        // tap the delivery point, then "set location" in its action sheet
        Intent intent = locationAction(list, "Inbound gate", R.string.set_location);
        Activity map = Robolectric.buildActivity(SetLocationActivity.class, intent).setup().get();
        // The screen is drawn once before the test waits for the set-here button.
        draw(map);
        View setHere = map.findViewById(R.id.btn_set_addr);
        waitFor(() -> setHere.getVisibility() == View.VISIBLE);

        // drag the map 100 px left and down: its centre moves north-east
        View mapView = map.findViewById(R.id.bmapView);
        // The drag runs from the map view's centre, 100 px left and 100 px down over 100 ms, in
        // three touch events.
        float x = mapView.getWidth() / 2f;
        float y = mapView.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - 100, y + 100, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x - 100, y + 100, 0));
        setHere.performClick();

        waitFor(map::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        JsonObject stored = inboundGate();
        // Strictly greater values mean the stored point moved north and east of these coordinates.
        assertTrue(stored.get("latitude").getAsDouble() > 31.1921);
        assertTrue(stored.get("longitude").getAsDouble() > 121.6993);
    }

    @Test
    public void theAccountsLocationsAreListedAndOneIsMovedOnTheMap() throws Exception {
        listAndMoveTheInboundGate();
    }

    @Test
    public void aLocationIsMovedUnderACommaDecimalLocale() throws Exception {
        // The default locale is process-wide, so it is restored in finally for the tests that
        // follow.
        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);   // formats 31.195174 as "31,195174"
        try {
            listAndMoveTheInboundGate();
        } finally {
            Locale.setDefault(saved);
        }
    }

    /**
     * Tapping + once changes the radius shown; done saves exactly the shown value, and the list
     * then displays it.
     */
    @Test
    public void aRadiusSetOnTheMapReachesTheServerAndTheList() throws Exception {
        Activity list = locationList();
        Intent intent = locationAction(list, "Inbound gate", R.string.set_radius);
        Activity map = Robolectric.buildActivity(SetRadiusMapActivity.class, intent).setup().get();
        draw(map);
        ImageView ring = map.findViewById(R.id.decorative_layer);
        waitFor(() -> ring.getDrawable() != null);

        // one step in from the seed's 0.8 km narrows the radius
        findShowing(map.getWindow().getDecorView(), "+").performClick();
        // The radius text is read before done, so it can be compared with what the server stores.
        String shown = ((TextView) map.findViewById(R.id.txt_radius)).getText().toString();
        shadowOf(map).clickMenuItem(R.id.menu_done);
        waitFor(map::isFinishing);
        double saved = inboundGate().get("notifyRadius").getAsDouble();
        // A delta of 0 means the server stores exactly the number the screen displayed.
        assertEquals(Double.parseDouble(shown), saved, 0);
        assertTrue(saved > 0 && saved < 0.8);

        // Handing the map's result intent back to the list, as a return to the list would, makes
        // the list show the new radius.
        shadowOf(list).receiveResult(intent, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        waitFor(() -> shows(list.getWindow().getDecorView(), "Notification radius: " + shown + " km"));
    }
}
