package com.galsatec.hub;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsatec.hub.api.HubApi;
import com.galsatec.hub.ui.WelcomeActivity;
import com.galsatec.hub.util.AppPreferences;
import com.galsatec.stub.server.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * What the job tests share: the backend stand-in behind the app's server host setting, the
 * permissions a person grants, and following the screens the app opens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;
    protected AppPreferences prefs;

    @Before
    public void startServer() throws Exception {
        // The bus is process-wide, and its main-thread poster stops for good when Robolectric
        // drops a message of it with an earlier test's looper: each test has a bus of its own.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        server = StubServer.start(0);
        prefs = ServiceLocator.getInstance().getSettings();
        prefs.setServerHost(server.baseUrl());
        HubApi.initServerHost(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, for at most 10 seconds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 500 && !met; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            met = condition.getAsBoolean();
        }
        assertTrue("timed out", met);
    }

    /** The screen the given one opens next (waiting for it), started as the framework would. */
    protected static Activity follow(Activity from) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null && next[0].getComponent() != null);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    protected static Activity launch() {
        return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    /** Whether a visible text under the view contains the text. */
    protected static boolean shows(View view, String text) {
        return findShowing(view, text) != null;
    }

    /** The first visible text view under the view whose text contains the text, or null. */
    protected static TextView findShowing(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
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

    /** The seed's activated user 13800000002, past the guide, with its one account (20002). */
    protected void signedIn() {
        prefs.setFirstGuide(false);
        prefs.setActivated(true);
        prefs.setUserId("10002");
        prefs.setDeviceToken("dev-seed-10002");
    }
}
