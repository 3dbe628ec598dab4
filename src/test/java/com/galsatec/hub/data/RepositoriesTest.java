/*
 * Robolectric tests of the data layer as the app component supplies it, run against a StubServer
 * started fresh for each test. setUp points the preferences and HubApi at that server and marks
 * the device activated for a seed user and token before taking the component. The order loads need
 * the user's relations: fetchUserDetails stores them in the data accessor, and chooseRelation
 * picks one of them as the current relation. One test instead builds a HubRepository by hand
 * around a proxy API, so that no server is involved.
 */
package com.galsatec.hub.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galsatec.comm.bean.FileInfo;
import com.galsatec.comm.utils.DateFormatUtil;
import com.galsatec.hub.AppTestBase;
import com.galsatec.hub.HubApplication;
import com.galsatec.hub.ServiceLocator;
import com.galsatec.hub.api.HubApi;
import com.galsatec.hub.data.error.ExceptionHandler;
import com.galsatec.hub.data.remote.ApiService;
import com.galsatec.hub.data.repository.HubRepository;
import com.galsatec.hub.di.AppComponent;
import com.galsatec.hub.model.OrderDetail;
import com.galsatec.hub.model.RelationDetails;
import com.galsatec.hub.model.RelationType;
import com.galsatec.hub.model.StatusCodeType;
import com.galsatec.hub.model.response.ResponseOrderList;
import com.galsatec.hub.util.AppPreferences;
import com.galsatec.stub.server.StubServer;
import com.galsatec.stub.server.StubState;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import rx.Observable;

/**
 * The data layer as the app component hands it out, against the backend stand-in: a signed-in
 * seed user (13800000002, relation 20002).
 */
@RunWith(RobolectricTestRunner.class)
public class RepositoriesTest {
    private StubServer server;
    private AppComponent component;
    private AppPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, and baseUrl reports the one chosen.
        server = StubServer.start(0);
        HubApplication app = (HubApplication) RuntimeEnvironment.getApplication();
        prefs = ServiceLocator.getInstance().getSettings();
        prefs.setServerHost(server.baseUrl());
        HubApi.initServerHost(app);
        prefs.setActivated(true);
        prefs.setUserId("10002");
        prefs.setDeviceToken("dev-seed-10002");
        // The component is taken only after the host, activation, user and token are in the
        // preferences.
        component = app.getAppComponent();
    }

    @After
    public void tearDown() {
        // Stopping the server after each test frees its port and its state for the next test.
        server.stop();
    }

    /**
     * Scans the stored relations and saves the one with the given id as current; an id that
     * matches none leaves the current relation unchanged, and the id must not be null because
     * equals is called on it.
     */
    private void chooseRelation(String id) {
        for (RelationDetails relation : ServiceLocator.getInstance().getDataAccessor().getRelations()) {
            if (id.equals(relation.getId())) {
                prefs.setRelationDetails(relation);
            }
        }
    }

    @Test
    public void theUsersDetailsStoreItsRelations() {
        // single() blocks until the one emission and throws if the observable errors or emits
        // other than once.
        component.getLocalStore().fetchUserDetails().toBlocking().single();

        List<RelationDetails> relations = ServiceLocator.getInstance().getDataAccessor().getRelations();
        // The seed user 10002 has exactly one relation, 20002, and fetching the details also
        // stores its phone number.
        assertEquals(1, relations.size());
        assertEquals("20002", relations.get(0).getId());
        assertEquals("13800000002", prefs.getPhoneNumber());
    }

    @Test
    public void aPageOfOrdersGoesIntoTheLocalStore() {
        component.getLocalStore().fetchUserDetails().toBlocking().single();
        chooseRelation("20002");

        // last() waits for the final emission, so every page of the load has been stored before
        // the check.
        component.getRemoteStore().getHelper().loadConsigneeAllocated(prefs.getOrderDisplayPeriod()).toBlocking().last();

        // All-null filters return every stored order.
        List<OrderDetail> stored = ServiceLocator.getInstance().getDataAccessor().queryOrderDetails(null, null, null, null);
        assertFalse(stored.isEmpty());
        for (OrderDetail order : stored) {
            // Each order stored by the load is tagged with the relation chosen above.
            assertEquals("20002", order.relationId);
        }
    }

    @Test
    public void aPictureIsUploadedAndNamedByTheServer() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pod.jpg");
        // A 40 by 30 black JPEG in the cache directory gives the upload a real file to send.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", picture);

        // The observable is built once, and the loop below subscribes to it twice.
        Observable<List<FileInfo>> upload = component.getAppInitializer()
                .uploadFiles(Collections.singletonList(picture.getPath()));

        // a second subscription, as a retry makes, uploads the picture afresh
        for (int run = 0; run < 2; run++) {
            List<FileInfo> files = upload.toBlocking().single();
            assertEquals(1, files.size());
            // Only the end of the server's name is checked, since the server chooses the full
            // name.
            assertTrue(files.get(0).fileName.endsWith("pod.jpg"));
        }
    }

    @Test
    public void aHubsPagesEndAtTheRefreshTimeOfItsOwnRole() {
        // the hub's order SO-7006, picked up an hour ago
        JsonObject picked = AppTestBase.storedOrder(server, "7006");
        // The stored SO-7006 is edited in the stub state so that it counts as picked up, one hour
        // (3,600,000 ms) before now.
        picked.addProperty("currentMilestone", "MILESTONE_4");
        picked.addProperty("actualPickupDate", StubState.format(System.currentTimeMillis() - 3_600_000L));
        // Switching to user 10003 before fetching makes the stored relations that user's, which
        // include 30001.
        prefs.setUserId("10003");
        prefs.setDeviceToken("dev-seed-10003");
        component.getLocalStore().fetchUserDetails().toBlocking().single();
        chooseRelation("30001");
        // The two refresh times are set far apart, so the single result shows which of them bounds
        // the shipper-picked load.
        prefs.setLastHsaRefreshOrderTime(System.currentTimeMillis());
        // the hub's consignee list was last refreshed in 2001
        prefs.setLastHcaRefreshOrderTime(978_307_200_000L);

        ResponseOrderList page = component.getRemoteStore().getHelper()
                .loadHubShipperPicked(null, null).toBlocking().last();

        assertEquals(1, page.data.size());
    }

    @Test
    public void aFullPageDeliveredAtOneTimeGoesOnFromItsLastUpdatedTime() {
        // 51 orders of 20002 delivered at the same time
        AppTestBase.addCopies(server, "7003", 50);
        component.getLocalStore().fetchUserDetails().toBlocking().single();
        chooseRelation("20002");
        prefs.setLastConsigneeRefreshOrderTime(System.currentTimeMillis());

        ResponseOrderList page = component.getRemoteStore().getHelper()
                .loadConsigneeDelivered(null).toBlocking().last();

        // The first page stops at 50 even though 51 orders match.
        assertEquals(50, page.data.size());
        OrderDetail last = page.data.get(49);
        // The filter for the next page starts from the 50th order's lastUpdatedTime, formatted by
        // formatDateMS; with all 51 sharing one time, the next page begins at that same time.
        assertEquals("lastUpdatedTo:" + DateFormatUtil.formatDateMS(last.lastUpdatedTime), page.filter);
    }

    @Test
    public void anAnswerWithoutDataIsAnEmptyPage() {
        // a server that answers every call without data
        ApiService api = (ApiService) Proxy.newProxyInstance(ApiService.class.getClassLoader(),
                new Class<?>[]{ApiService.class}, (proxy, method, args) -> Observable.just(new ResponseOrderList()));
        // The repository is built by hand around the proxy instead of coming from the component.
        HubRepository repository = new HubRepository(RuntimeEnvironment.getApplication(), prefs, api);
        RelationDetails relation = new RelationDetails();
        relation.type = RelationType.XTTEMAIL;

        ResponseOrderList page = repository.getHelper().loadOrders(relation, new HashMap<>()).toBlocking().single();

        // page.data must be an empty list rather than null here, or isEmpty would throw.
        assertTrue(page.data.isEmpty());
    }

    @Test
    public void aDeviceTheServerNoLongerKnowsEndsTheSession() {
        // The server does not know this token, so the user-details call is refused.
        prefs.setDeviceToken("gone");
        try {
            component.getLocalStore().fetchUserDetails().toBlocking().single();
        } catch (RuntimeException e) {
            // ExceptionHandler.toStatusCode maps the failure to NETWORK_403, the status this test
            // expects for an unknown device.
            assertEquals(StatusCodeType.NETWORK_403, ExceptionHandler.toStatusCode(e));
            return;
        }
        // Reached only when the fetch succeeded, which must not happen with an unknown device.
        throw new AssertionError("the call went through with an unknown device");
    }
}
