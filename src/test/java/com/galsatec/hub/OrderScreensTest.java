/*
 * Robolectric tests that open an order's details screen by token id, as a message would, and then
 * follow it to the screens it leads to. They check those screens' lists and text against the stub
 * server's seed. Some tests edit a stored order in the server state before signing in, so the app
 * loads the edited data. lineOf and rowOf find the list row of a sub-order from the tag the cargo
 * list puts on its lines. laidOutShows is used whenever rows have to be bound before their text
 * can be found.
 */
package com.galsatec.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsatec.hub.model.cargo.OrderExItem;
import com.galsatec.hub.ui.SettingsActivity;
import com.galsatec.hub.ui.cargolines.CargoLinesActivity;
import com.galsatec.hub.ui.cargolines.PagesCargolinesActivity;
import com.galsatec.hub.ui.etc.VisibleEtcActivity;
import com.galsatec.hub.ui.orderdetail.OrderDetails2Activity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Screens an order's details lead to (temperatures, all cargo lines) and the contact page. */
public class OrderScreensTest extends AppTestBase {

    /** The order's screen as a message opens it, by the account's token of the order. */
    private static Activity orderDetails(String tokenId) {
        // ORDER_ID takes the account's token id, such as tk-7009-c, not the order number.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetails2Activity.class)
                .putExtra("ORDER_ID", tokenId).putExtra("EXTRA_IS_OPERATIONAL", true);
        return Robolectric.buildActivity(OrderDetails2Activity.class, intent).setup().get();
    }

    @Test
    public void anOrderInTransitShowsItsTemperatureRecords() throws Exception {
        signedInPastWelcome();
        Activity details = orderDetails("tk-7009-c");
        View temperatures = details.findViewById(R.id.ta_bind_etc);
        // The temperature link only becomes visible once the order has loaded.
        waitFor(() -> temperatures.getVisibility() == View.VISIBLE);
        temperatures.performClick();

        Activity screen = follow(details);
        assertEquals(VisibleEtcActivity.class, screen.getClass());
        assertTrue(shows(screen.getWindow().getDecorView(), "Range: 2.0 °C to 8.0 °C"));
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Three records are expected for this order; the two probe names are then looked for in
        // the bound rows.
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(laidOutShows(list, "Probe front") && laidOutShows(list, "Probe door"));
    }

    @Test
    public void allCargoLinesOfAnOrderAndOfASubOrderAreListed() throws Exception {
        signedInPastWelcome();
        // sub-order A of the split SO-7010 has 21 lines: the cargo tab shows 10 and "View all"
        Activity details = orderDetails("tk-7010-c-1");
        View root = details.getWindow().getDecorView();
        // Each poll lays the screen out again, so rows that arrive later get bound before the text
        // check.
        waitFor(() -> laidOutShows(root, "View all cargo"));
        findShowing(root, "View all cargo").performClick();
        Activity pages = follow(details);
        assertEquals(PagesCargolinesActivity.class, pages.getClass());
        TabLayout tabs = pages.findViewById(R.id.tabLayout);
        RecyclerView lines = pages.findViewById(R.id.recyclerView);
        // Two tabs are expected; the page's list holds 20 of the 21 lines, and the second tab is
        // then selected and checked for a named line.
        waitFor(() -> tabs.getTabCount() == 2);
        assertEquals(20, lines.getAdapter().getItemCount());
        tabs.getTabAt(1).select();
        assertTrue(laidOutShows(lines, "Yarn cones, blue"));

        // the split order itself lists its sub-orders, each with its first 10 lines
        Activity parent = orderDetails("tk-7010-c");
        View parentRoot = parent.getWindow().getDecorView();
        // On the parent, the link text carries the sub-order's total line count, here 21.
        waitFor(() -> laidOutShows(parentRoot, "View all (21)"));
        findShowing(parentRoot, "View all (21)").performClick();
        Activity subOrderLines = follow(parent);
        assertEquals(CargoLinesActivity.class, subOrderLines.getClass());
        RecyclerView all = subOrderLines.findViewById(R.id.recyclerView);
        // This screen lists all 21 lines at once.
        assertEquals(21, all.getAdapter().getItemCount());
        assertTrue(laidOutShows(all, "Yarn cones, blue"));
    }

    /** The first view under the view tagged with the sub-order's id, as the cargo list tags its lines. */
    private static View lineOf(View view, String subOrderId) {
        // Tags are compared with equals, depth first with the view itself before its children, so
        // the first tagged view in tree order wins.
        if (subOrderId.equals(view.getTag(R.id.key_order_id))) {
            return view;
        }
        // The instanceof test in the loop condition skips children for views that are not groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = lineOf(((ViewGroup) view).getChildAt(i), subOrderId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The list's row that holds the sub-order's lines. */
    private static View rowOf(View root, String subOrderId) {
        // Precondition: a line tagged with the sub-order's id must be bound under a RecyclerView.
        // Otherwise row is null, or the climb runs past the root.
        View row = lineOf(root, subOrderId);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /**
     * With its cargo lines removed, sub-order B still shows one line, tagged with an OrderExItem,
     * including after the list rebinds.
     */
    @Test
    public void aSubOrderWithoutCargoLinesShowsOneLineOfItsTotals() throws Exception {
        // sub-order B of the split SO-7010 comes without its list of cargo lines
        storedOrder(server, "7010-2").remove("orderlines");
        signedInPastWelcome();
        Activity parent = orderDetails("tk-7010-c");
        View root = parent.getWindow().getDecorView();
        waitFor(() -> laidOutShows(root, "SO-7010-B"));

        // bound again, the line still stands for the whole sub-order
        for (int bind = 0; bind < 2; bind++) {
            View line = lineOf(root, "tk-7010-c-2");
            assertTrue(line.getTag(R.id.key_discrepancy) instanceof OrderExItem);
            ((RecyclerView) rowOf(root, "tk-7010-c-2").getParent()).getAdapter().notifyDataSetChanged();
            laidOutShows(root, "SO-7010-B");
        }
    }

    /**
     * A row bound first to A and then reused for B must show B's picked-up status, not keep A's.
     */
    @Test
    public void aRowThatShowedASubOrderWithoutStatusShowsThePickedUpStatusOfTheNext() throws Exception {
        // of the split SO-7010, sub-order B is picked up and A is not
        storedOrder(server, "7010-2").addProperty("currentMilestone", "MILESTONE_4");
        signedInPastWelcome();
        View root = orderDetails("tk-7010-c").getWindow().getDecorView();
        waitFor(() -> laidOutShows(root, "SO-7010-B"));
        View rowA = rowOf(root, "tk-7010-c-1");
        View rowB = rowOf(root, "tk-7010-c-2");
        RecyclerView list = (RecyclerView) rowA.getParent();
        RecyclerView.Adapter adapter = list.getAdapter();
        // Adapter positions of the two rows, so the same holder can be bound to both in turn.
        int a = list.getChildAdapterPosition(rowA);
        int b = list.getChildAdapterPosition(rowB);

        // the row of A, recycled for B
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(a));
        adapter.bindViewHolder(row, a);
        adapter.bindViewHolder(row, b);

        assertTrue(shows(row.itemView, "SO-7010-B") && shows(row.itemView, "Picked up"));
    }

    @Test
    public void contactShowsTheContactPageOfTheServer() throws Exception {
        signedInPastWelcome();
        // Opened directly with an explicit intent for SettingsActivity.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)).setup().get();
        settings.findViewById(R.id.txt_contact).performClick();
        Activity contact = follow(settings);

        String url = shadowOf((WebView) contact.findViewById(R.id.webView)).getLastLoadedUrl();
        // The web view must have loaded the contact path from the server host the base class set.
        assertEquals(server.baseUrl() + "help/mobile/contact.html", url);
        // The page is also fetched over HTTP straight from the stub, to show that it exists and
        // contains the expected heading.
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, page.getResponseCode());
        try (InputStream in = page.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Contact Us"));
        }
    }
}
