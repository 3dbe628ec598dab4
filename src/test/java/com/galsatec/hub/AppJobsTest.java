/*
 * Drives the app from its launcher through AppTestBase helpers against a StubServer. It covers
 * which screen the launcher opens for a first run, an unactivated app and a signed-in app, sign-up
 * by texted code, switching the server host, and opening an order from the main list. Screens are
 * reached one after another with follow, and checks on order text go through waitFor rather than a
 * single look.
 */
package com.galsatec.hub;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsatec.hub.ui.MainActivity;
import com.galsatec.hub.ui.guide.GuideActivity;
import com.galsatec.hub.ui.orderdetail.OrderDetails2Activity;
import com.galsatec.hub.ui.signup.SignupActivity;
import com.galsatec.stub.server.StubServer;

import org.junit.Test;

/**
 * The app's jobs as it joins itself: from its launcher, against the backend stand-in.
 */
public class AppJobsTest extends AppTestBase {

    @Test
    public void theLauncherRoutesByFirstRunAndActivation() throws Exception {
        // A fresh app starts with the guide; clearing the first-guide flag sends it to sign-up,
        // and a signed-in app goes straight to the main screen.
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
        signUp(signup, server, "13800000001");
        // The stored device token must be the one the server holds for that phone number.
        assertEquals(server.deviceIdOf("13800000001"), prefs.getDeviceToken());
    }

    @Test
    public void aSavedServerHostTakesEveryCallFromTheNextScreenOn() throws Exception {
        StubServer other = StubServer.start(0);
        try {
            prefs.setFirstGuide(false);
            Activity signup = follow(launch());
            // Tapping these three corner views in this order leads to the server host screen.
            signup.findViewById(R.id.view_left_top).performClick();
            signup.findViewById(R.id.view_right_top).performClick();
            signup.findViewById(R.id.view_left_bottom).performClick();
            Activity host = follow(signup);
            ((EditText) host.findViewById(R.id.edt_server_host)).setText(other.baseUrl());
            host.findViewById(R.id.btn_save).performClick();

            // After saving, the app returns to sign-up, and that sign-up must already talk to the
            // other server.
            Activity signupAgain = follow(host);
            signUp(signupAgain, other, "13800000001");

            Activity main = follow(follow(signupAgain));
            assertEquals(MainActivity.class, main.getClass());
            // The main screen must show SO- order numbers after signing up only with the other
            // server.
            waitFor(() -> shows(main.getWindow().getDecorView(), "SO-"));
        } finally {
            other.stop();
        }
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
        // Climbs from the number's text view up to the view directly under the RecyclerView, which
        // is the row that gets clicked.
        while (!(item.getParent() instanceof RecyclerView)) {
            item = (View) item.getParent();
        }
        item.performClick();
        Activity details = follow(main);
        assertEquals(OrderDetails2Activity.class, details.getClass());
        // The details screen must show the same order number as the clicked row.
        waitFor(() -> shows(details.getWindow().getDecorView(), orderNumber));
    }
}
