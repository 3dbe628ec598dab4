package com.galsatec.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galsatec.hub.model.MsgLoader;
import com.galsatec.hub.model.request.SurveyRequest;
import com.galsatec.hub.ui.ExceptionMsgActivity;
import com.galsatec.hub.ui.NotificationMenuActivity;
import com.galsatec.hub.ui.OrderDisplayDateRangeSettingActivity;
import com.galsatec.hub.ui.OrderMsgActivity;
import com.galsatec.hub.ui.SettingsActivity;
import com.galsatec.hub.ui.WelcomeActivity;
import com.galsatec.hub.ui.guide.GuideActivity;
import com.galsatec.hub.ui.signup.SignupActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

public class GuideSettingsMessagesTest extends AppTestBase {

    /**
     * MsgLoader is process-wide and keeps the store and preferences it was made with; each test
     * has a new application, so a loader left from an earlier test is dropped.
     */
    @Before
    public void freshMsgLoader() throws Exception {
        // getDeclaredField throws NoSuchFieldException if the field is renamed, so every test in
        // this class then fails at setup instead of running with a loader left over from an
        // earlier test.
        Field loader = MsgLoader.class.getDeclaredField("loader");
        loader.setAccessible(true);
        loader.set(null, null);
    }

    /** The view of the guide page now shown. */
    private static View currentPage(GuideActivity guide) {
        ViewPager pager = guide.findViewById(R.id.viewPager);
        // Maps the pager's position 0, 1 or 2 to the simple class name of the page fragment; for
        // example, position 1 selects SecondFragment. The fragment manager can hold more than one
        // page at a time, so the class name picks out the shown one. findFirst().get() throws if
        // that fragment is not attached, and a position past 2 would index outside the array.
        Fragment page = guide.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getClass().getSimpleName().equals(
                        new String[]{"FirstFragment", "SecondFragment", "ThirdFragment"}[pager.getCurrentItem()]))
                .findFirst().get();
        return page.getView();
    }

    @Test
    public void answeringTheGuideStoresTheSurveyAndGoesOn() throws Exception {
        // Nothing here marks the guide as seen, so Welcome is expected to open the guide; the cast
        // fails the test if Welcome opens some other screen.
        Activity first = launch();
        GuideActivity guide = (GuideActivity) follow(first);
        ViewPager pager = guide.findViewById(R.id.viewPager);

        // Each answer moves the pager on, so the next page's view is fetched only after waitFor
        // sees the new position; currentPage is called again each time because a different
        // fragment is then shown.
        currentPage(guide).findViewById(R.id.bottomView).performClick();   // female
        waitFor(() -> pager.getCurrentItem() == 1);
        currentPage(guide).findViewById(R.id.topView).performClick();      // senior
        waitFor(() -> pager.getCurrentItem() == 2);
        currentPage(guide).findViewById(R.id.bottomView).performClick();   // staff
        // The stored survey and the guide flag are read straight after this click, with no wait,
        // so they must be written synchronously by the click.
        currentPage(guide).findViewById(R.id.tv_skip).performClick();

        // The survey is kept in the preferences as JSON text; Gson rebuilds it as a SurveyRequest
        // so the three answers can be checked in page order, one item per page.
        SurveyRequest stored = new Gson().fromJson(prefs.getSurvey(), SurveyRequest.class);
        assertEquals(3, stored.getUserProfileItems().size());
        assertEquals(SurveyRequest.Survey.Value.female, stored.getUserProfileItems().get(0).getPropValue());
        assertEquals(SurveyRequest.Survey.Value.senior, stored.getUserProfileItems().get(1).getPropValue());
        assertEquals(SurveyRequest.Survey.Value.staff, stored.getUserProfileItems().get(2).getPropValue());
        assertFalse(prefs.isFirstGuide());

        // Once the guide is done, the app returns to Welcome; because no user is activated in this
        // test, Welcome is expected to start sign-up, whose intent is only inspected and not
        // built.
        Activity next = follow(guide);
        assertTrue(next instanceof WelcomeActivity);
        assertEquals(SignupActivity.class.getName(),
                shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theGuideTurnedSidewaysStillGoesOnToTheNextPage() throws Exception {
        // GuideActivity.start opens it with a plain intent; the person then turns the phone.
        ActivityController<GuideActivity> controller = Robolectric.buildActivity(GuideActivity.class).setup();
        // recreate destroys and rebuilds the activity as a rotation would, so the clicks below
        // reach fragments restored from saved state, and those fragments must still move the
        // pager.
        GuideActivity guide = controller.recreate().get();
        ViewPager pager = guide.findViewById(R.id.viewPager);

        currentPage(guide).findViewById(R.id.topView).performClick();      // male
        waitFor(() -> pager.getCurrentItem() == 1);
        currentPage(guide).findViewById(R.id.bottomView).performClick();   // junior
        waitFor(() -> pager.getCurrentItem() == 2);
        // Finding topView on the third page shows that the last page's view was created after the
        // recreation.
        assertNotNull(currentPage(guide).findViewById(R.id.topView));
    }

    private static SettingsActivity openSettings() {
        // Settings is built from a plain explicit intent with no extras, opened directly rather
        // than from a menu.
        return Robolectric.buildActivity(SettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)).setup().get();
    }

    @Test
    public void settingsShowTheAccountAndKeepWhatIsChosen() throws Exception {
        // Adds one authorized user linked to account 20002, so the settings list should show the
        // count 1 through the authorized_user_num format string.
        JsonObject authorized = new JsonObject();
        authorized.addProperty("id", "70002");
        authorized.addProperty("xttId", "20002");
        authorized.addProperty("licenseeName", "Zhou Lei");
        server.state().list("authorizedUsers").add(authorized);
        signedInPastWelcome();
        SettingsActivity settings = openSettings();
        String oneUser = String.format(settings.getString(R.string.authorized_user_num), 1);
        // The count comes from a server call, so the test waits until the list shows the same
        // string the screen would produce from the format with 1.
        waitFor(() -> shows(settings.findViewById(R.id.authorized_users), oneUser));

        // the manifest's version against the seed's app version data: up to date
        assertTrue(shows(settings.findViewById(R.id.app_ver), "1.0 (1)"));
        settings.findViewById(R.id.txt_check_update).performClick();
        // Advancing the main looper's clock by one second lets delayed posts from the update check
        // run before the test waits for the toast.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> settings.getString(R.string.msg_no_update).equals(ShadowToast.getTextOfLatestToast()));

        // an e-mail switch the server took shows so when Settings opens again
        settings.findViewById(R.id.switch_dispatched).performClick();
        // The wait ends once the local store's relation for account 20002 holds the dispatch flag;
        // the second openSettings then builds a new screen that must read that stored value back.
        waitFor(() -> ServiceLocator.getInstance().getDataAccessor().getRelation("20002").notifyOnOrderDispatch);
        assertTrue(((SwitchCompat) openSettings().findViewById(R.id.switch_dispatched)).isChecked());

        settings.findViewById(R.id.txt_set_order_display_date_range).performClick();
        Activity range = follow(settings);
        assertTrue(range instanceof OrderDisplayDateRangeSettingActivity);

        ViewGroup container = range.findViewById(R.id.container);
        View thirtyDays = null;
        // Each child of the range container is one choice; the loop keeps the last child whose
        // visible text contains "30", not the first.
        for (int i = 0; i < container.getChildCount(); i++) {
            if (shows(container.getChildAt(i), "30")) {
                thirtyDays = container.getChildAt(i);
            }
        }
        assertNotNull(thirtyDays);
        thirtyDays.performClick();

        // Choosing 30 days stores the period and moves the last refresh time back by 30 ×
        // 86,400,000 = 2,592,000,000 ms. The check allows one minute of slack for the time between
        // the click and this reading of the clock.
        assertEquals(30, prefs.getOrderDisplayPeriod());
        long reach = System.currentTimeMillis() - prefs.getLastConsigneeRefreshOrderTime();
        assertTrue(Math.abs(reach - 30L * 86400000L) < 60000L);
    }

    @Test
    public void notificationsShowTheAccountsMessages() throws Exception {
        signedInPastWelcome();
        NotificationMenuActivity menu = Robolectric.buildActivity(NotificationMenuActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NotificationMenuActivity.class)).setup().get();
        RecyclerView chats = menu.findViewById(R.id.recycler_view);
        // laidOutShows lays the list out 8000 px tall so that every row is bound before searching.
        // The chat list must show both the message text and the order number, and it must hold
        // exactly one row.
        waitFor(() -> laidOutShows(chats, "Will do, about 3 hours out.") && laidOutShows(chats, "7002"));
        assertEquals(1, chats.getAdapter().getItemCount());

        OrderMsgActivity orderMsgs = Robolectric.buildActivity(OrderMsgActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderMsgActivity.class)).setup().get();
        RecyclerView messages = orderMsgs.findViewById(R.id.recycler_view);
        waitFor(() -> laidOutShows(messages, "7002") && laidOutShows(messages, "The order has been picked up."));
        // The negative check confirms that 7005's messages are not among those listed for this
        // account.
        assertFalse(laidOutShows(messages, "7005"));

        ExceptionMsgActivity exceptionMsgs = Robolectric.buildActivity(ExceptionMsgActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExceptionMsgActivity.class)).setup().get();
        RecyclerView exceptions = exceptionMsgs.findViewById(R.id.recycler_view);
        waitFor(() -> laidOutShows(exceptions, "7002") && laidOutShows(exceptions, "Discrepancy reported"));
    }

    /**
     * What the push SDK does with a push for this package: hands it to the service the manifest
     * registers for its action.
     */
    @SuppressWarnings("unchecked")
    private static ServiceController<Service> deliverPush(String action, String extra) throws Exception {
        // The payload travels under the push SDK's extra key in an intent limited to the app's
        // package. resolveService finds the service whose filter matches the action, and the
        // assert fails the test if the manifest registers none.
        Intent push = new Intent(action).setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, extra);
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveService(push, 0);
        assertNotNull(handler);
        // The resolved component is set on the intent before the service is built, so the service
        // receives an explicit intent; startCommand passes flags 0 and start id 1.
        push.setClassName(handler.serviceInfo.packageName, handler.serviceInfo.name);
        return Robolectric.buildService((Class<Service>) Class.forName(handler.serviceInfo.name), push)
                .create().startCommand(0, 1);
    }

    @Test
    public void aChatPushShowsItsNotificationAndAnOpenedMessagePushItsScreen() throws Exception {
        signedInPastWelcome();
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        ServiceController<Service> received = deliverPush(JPushInterface.ACTION_NOTIFICATION_RECEIVED,
                "{\"type\":\"ch\",\"destination\":\"c\",\"title\":\"SO-7002\",\"content\":\"Will do, about 3 hours out.\"}");
        // The chat notification is expected under id 0, and its title must be the payload's title
        // field.
        waitFor(() -> shadowOf(notifications).getNotification(0) != null);
        Notification shown = shadowOf(notifications).getNotification(0);
        assertEquals("SO-7002", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Destroying the service means the second push starts a fresh instance.
        received.destroy();

        // Started activities queue on the application's shadow; removing the earlier ones means
        // the wait below can only match a screen started by the opened push.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();   // the main screen
        ServiceController<Service> opened = deliverPush(JPushInterface.ACTION_NOTIFICATION_OPENED,
                "{\"notifyInfoId\":1,\"notificationTypeName\":\"message\"}");
        Intent[] next = new Intent[1];
        // A lambda can only capture effectively final variables, so the one-slot array carries the
        // intent it takes from the queue out to the assertion.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(OrderMsgActivity.class.getName(), next[0].getComponent().getClassName());
        opened.destroy();
    }

    @Test
    public void anOpenedPushOfAMissingOrUnknownTypeOpensTheDefaultScreen() throws Exception {
        // One payload has no notificationTypeName and the other has a type this test expects to be
        // unrecognised; each must open Welcome. The payload itself is the assert message, so a
        // failure names which one went wrong.
        for (String extra : new String[]{"{\"notifyInfoId\":2}",
                "{\"notifyInfoId\":3,\"notificationTypeName\":\"survey\"}"}) {
            ServiceController<Service> opened = deliverPush(JPushInterface.ACTION_NOTIFICATION_OPENED, extra);
            Intent[] next = new Intent[1];
            waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
            assertEquals(extra, WelcomeActivity.class.getName(), next[0].getComponent().getClassName());
            opened.destroy();
        }
    }
}
