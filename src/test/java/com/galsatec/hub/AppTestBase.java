package com.galsatec.hub;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galsatec.hub.api.HubApi;
import com.galsatec.hub.data.repository.UploadManager;
import com.galsatec.hub.ui.MainActivity;
import com.galsatec.hub.ui.WelcomeActivity;
import com.galsatec.hub.util.AppPreferences;
import com.galsatec.stub.server.StubServer;
import com.galsatec.stub.server.StubState;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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
        // UploadManager keeps the local store and settings in static fields, made once per
        // process: each test points them at its own.
        Field dao = UploadManager.class.getDeclaredField("dao");
        dao.setAccessible(true);
        dao.set(null, ServiceLocator.getInstance().getDataAccessor());
        Field settings = UploadManager.class.getDeclaredField("settings");
        settings.setAccessible(true);
        settings.set(null, ServiceLocator.getInstance().getSettings());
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

    /** The order the backend stand-in keeps under the key. */
    public static JsonObject storedOrder(StubServer server, String key) {
        for (JsonElement e : server.state().list("orders")) {
            if (key.equals(e.getAsJsonObject().get("key").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no order " + key);
    }

    /**
     * Gives the stand-in copies of the order: numbered keys, order numbers and token ids ("-1",
     * "-2" ...), the n-th updated n minutes before the order.
     */
    public static void addCopies(StubServer server, String key, int count) {
        synchronized (server.state()) {
            JsonObject order = storedOrder(server, key);
            long updated = StubState.parseDate(order.get("lastUpdatedTime").getAsString());
            for (int n = 1; n <= count; n++) {
                JsonObject copy = order.deepCopy();
                copy.addProperty("key", key + "-" + n);
                copy.addProperty("orderNumber", order.get("orderNumber").getAsString() + "-" + n);
                copy.addProperty("lastUpdatedTime", StubState.format(updated - n * 60_000L));
                for (JsonElement token : copy.getAsJsonArray("tokens")) {
                    JsonObject t = token.getAsJsonObject();
                    t.addProperty("id", t.get("id").getAsString() + "-" + n);
                }
                server.state().list("orders").add(copy);
            }
        }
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

    /** The innermost clickable view under the view that shows the text, or null. */
    protected static View clickableShowing(View root, String text) {
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = clickableShowing(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return root.isClickable() && shows(root, text) ? root : null;
    }

    /** Lays the view out tall enough that all its rows are bound, then whether it shows the text. */
    protected static boolean laidOutShows(View view, String text) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 8000);
        return shows(view, text);
    }

    /** Signs the phone up on the sign-up screen with the code the given server texts to it. */
    protected void signUp(Activity signup, StubServer by, String phone) throws InterruptedException {
        ((EditText) signup.findViewById(R.id.edt_phone)).setText(phone);
        signup.findViewById(R.id.btn_send).performClick();
        // the send button counts down once the app has the server's answer
        waitFor(() -> by.lastSmsCode(phone) != null && !signup.findViewById(R.id.btn_send).isEnabled());
        ((EditText) signup.findViewById(R.id.edt_code)).setText(by.lastSmsCode(phone));
        signup.findViewById(R.id.btn_login).performClick();
        waitFor(prefs::isActivated);
    }

    /** The seed's activated user 13800000002, past the guide, with its one account (20002). */
    protected void signedIn() {
        prefs.setFirstGuide(false);
        prefs.setActivated(true);
        prefs.setUserId("10002");
        prefs.setDeviceToken("dev-seed-10002");
    }

    /**
     * Signed in and through the start screen, which stores the account and picks it; the main
     * screen it opens is not started.
     */
    protected void signedInPastWelcome() throws InterruptedException {
        signedIn();
        Activity welcome = launch();
        waitFor(() -> {
            Intent i = shadowOf(welcome).peekNextStartedActivity();
            return i != null && MainActivity.class.getName().equals(i.getComponent().getClassName());
        });
    }
}
