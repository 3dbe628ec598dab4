package com.galsatec.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsatec.hub.api.HubApi;
import com.galsatec.hub.ui.MainActivity;
import com.galsatec.hub.ui.WelcomeActivity;
import com.galsatec.hub.ui.guide.GuideActivity;
import com.galsatec.hub.ui.orderdetail.OrderDetails2Activity;
import com.galsatec.hub.ui.signup.SignupActivity;
import com.galsatec.hub.util.AppPreferences;
import com.galsatec.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * The app's jobs as it joins itself: from its launcher, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {
    private StubServer server;
    private AppPreferences prefs;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        prefs = ServiceLocator.getInstance().getSettings();
        prefs.setServerHost(server.baseUrl());
        HubApi.initServerHost(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 500 && !met; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            met = condition.getAsBoolean();
        }
        assertTrue("timed out", met);
    }

    /** The screen the given one opens next (waiting for it), started as the framework would. */
    private static Activity follow(Activity from) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null && next[0].getComponent() != null);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    private static Activity launch() throws Exception {
        return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    private static boolean shows(View view, String text) {
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView
                && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static TextView findShowing(View view, String text) {
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView
                && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findShowing(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void signedIn() {
        prefs.setFirstGuide(false);
        prefs.setActivated(true);
        prefs.setUserId("10002");
        prefs.setDeviceToken("dev-seed-10002");
    }

    @Test
    public void theLauncherRoutesByFirstRunAndActivation() throws Exception {
        assertEquals(GuideActivity.class, follow(launch()).getClass());

        prefs.setFirstGuide(false);
        assertEquals(SignupActivity.class, follow(launch()).getClass());

        signedIn();
        assertEquals(MainActivity.class, follow(launch()).getClass());
        assertEquals("20002", prefs.getRelationId());
    }

    @Test
    public void aPhoneSignsUpWithTheCodeTextedToIt() throws Exception {
        prefs.setFirstGuide(false);
        Activity signup = follow(launch());
        ((EditText) signup.findViewById(R.id.edt_phone)).setText("13800000001");
        signup.findViewById(R.id.btn_send).performClick();
        waitFor(() -> server.lastSmsCode("13800000001") != null);

        ((EditText) signup.findViewById(R.id.edt_code)).setText(server.lastSmsCode("13800000001"));
        waitFor(() -> {
            signup.findViewById(R.id.btn_login).performClick();
            return prefs.isActivated();
        });
        assertEquals(server.deviceIdOf("13800000001"), prefs.getDeviceToken());
    }

    @Test
    public void theMainScreenShowsTheAccountsOrders() throws Exception {
        signedIn();
        Activity main = follow(launch());
        waitFor(() -> shows(main.getWindow().getDecorView(), "SO-"));
    }

    @Test
    public void anOrdersDetailsOpenFromTheList() throws Exception {
        signedIn();
        Activity main = follow(launch());
        TextView[] row = new TextView[1];
        waitFor(() -> (row[0] = findShowing(main.getWindow().getDecorView(), "SO-")) != null);
        String orderNumber = row[0].getText().toString();
        View item = row[0];
        while (!(item.getParent() instanceof RecyclerView)) {
            item = (View) item.getParent();
        }
        item.performClick();
        Activity details = follow(main);
        assertEquals(OrderDetails2Activity.class, details.getClass());
        waitFor(() -> shows(details.getWindow().getDecorView(), orderNumber));
    }
}
