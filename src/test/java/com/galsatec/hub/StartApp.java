package com.galsatec.hub;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsatec.hub.api.HubApi;
import com.galsatec.hub.util.AppPreferences;
import com.galsatec.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The host's part of the start command (see README): starts the backend stand-in, points the
 * app's server host setting at it, starts the launcher (or -Dstart.activity with
 * -Dstart.extras=key=value,...), follows the screens it opens, prints the texts of the screen it
 * reaches and writes that screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            // The host is written through a new AppPreferences before HubApi.initServerHost is
            // handed the application, so the order of these two calls matters.
            new AppPreferences(RuntimeEnvironment.getApplication()).setServerHost(server.baseUrl());
            HubApi.initServerHost(RuntimeEnvironment.getApplication());
            // the person at the screen allows what the app asks for
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE);
            Activity activity = launch(firstIntent());
            // At most five screens are followed after the first, so screens that keep starting one
            // another still end the walk. It also stops at a screen that starts nothing or starts
            // an intent without a component.
            for (int step = 0; step < 5; step++) {
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next == null || next.getComponent() == null) {
                    break;
                }
                activity = launch(next);
            }
            System.out.println("Screen: " + activity.getClass().getName());
            printTexts(activity.getWindow().getDecorView());
            writePng(activity.getWindow().getDecorView(), "target/screen.png");
        } finally {
            server.stop();
        }
    }

    private static Intent firstIntent() {
        // Without start.activity, the package's launch intent is used. Otherwise the named class
        // gets each start.extras pair as a string extra, split at the first '='. For example,
        // id=7,mode=a=b gives id "7" and mode "a=b". Pairs with no '=', including the empty
        // default, are skipped.
        String name = System.getProperty("start.activity", "");
        if (name.isEmpty()) {
            return RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        }
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            if (pair.contains("=")) {
                intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
        }
        return intent;
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        System.out.println("Starting " + intent.getComponent().getClassName());
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Idling the main looper lets posted work, such as moving on to another screen, run before
        // that screen's started intents are read.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are not printed, and an invisible view hides its whole subtree because of
        // the return above.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void writePng(View view, String path) throws Exception {
        // The decor view is measured and laid out at exactly 480×800 and drawn into a bitmap of
        // the same size. PNG is lossless, so the quality of 100 has no effect, and the path is
        // relative to the working directory.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + path);
    }
}
