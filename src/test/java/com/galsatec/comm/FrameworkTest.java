/*
 * Runs under Robolectric and checks one rule per test for shared pieces the screens use.
 * PermissionManager must call its listener only on a grant, and OrderTable.onUpgrade must keep
 * rows while dropping a column. OrderListAdapter must count only order rows and cap checks, and
 * the text helpers must format quantities, weights, units, long numbers and timestamps. Each test
 * builds its own activity, database or adapter, and the test that changes the default time zone
 * puts it back.
 */
package com.galsatec.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galsatec.comm.adapter.ItemType;
import com.galsatec.comm.bean.UnitType;
import com.galsatec.comm.tools.PermissionManager;
import com.galsatec.comm.tools.db.CursorUtils;
import com.galsatec.comm.utils.CTextUtils;
import com.galsatec.comm.utils.CommonUtils;
import com.galsatec.comm.utils.DateFormatUtil;
import com.galsatec.comm.utils.UnitTypeUtils;
import com.galsatec.hub.adapter.OrderListAdapter;
import com.galsatec.hub.db.OrderTable;
import com.galsatec.hub.listener.OnCheckOrderListener;
import com.galsatec.hub.model.OrderDetail;
import com.galsatec.hub.model.orders.OrderItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * The rules of the shared framework that the screens rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

    @Test
    public void permissionsAreAskedForOnceAndTheListenerWaitsForAGrant() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A one-element array lets the lambda count calls, since a captured local must be
        // effectively final.
        int[] granted = {0};
        PermissionManager manager = new PermissionManager(activity);
        manager.setRequestListener(() -> granted[0]++);

        String[] camera = {Manifest.permission.CAMERA};
        manager.getPermissions(camera);
        assertEquals(0, granted[0]);
        // The test answers the request through the first fragment the activity holds after
        // getPermissions.
        Fragment asker = activity.getSupportFragmentManager().getFragments().get(0);
        asker.onRequestPermissionsResult(0x5a, camera, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(0, granted[0]);
        asker.onRequestPermissionsResult(0x5a, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, granted[0]);

        // Once the permission is already held, getPermissions is expected to call the listener
        // straight away, with no fragment round trip.
        shadowOf(activity).grantPermissions(Manifest.permission.CAMERA);
        manager.getPermissions(camera);
        assertEquals(2, granted[0]);
    }

    @Test
    public void anOldOrdersTableKeepsItsRowsAndLosesTheDroppedColumnOnUpgrade() {
        // A null path gives an in-memory database, so the test leaves no file behind.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE orders (_id INTEGER PRIMARY KEY, relation_id TEXT NOT NULL, orderid TEXT,"
                + " order_num TEXT, role INT, recalled INT)");
        db.execSQL("INSERT INTO orders (relation_id, orderid, order_num, role, recalled) VALUES ('r1', 'o1', 'SO-1', 1, 1)");

        // Upgrading from version 25 to 28 must drop recalled while carrying over the other
        // columns' values.
        OrderTable.onUpgrade(db, 25, 28);

        Cursor cursor = db.rawQuery("SELECT * FROM orders", null);
        assertTrue(cursor.moveToFirst());
        assertEquals("SO-1", CursorUtils.getString(cursor, "order_num"));
        assertEquals(1, CursorUtils.getInt(cursor, "role"));
        assertEquals(-1, cursor.getColumnIndex("recalled"));
        // CursorUtils.getInt is expected to give 0 for a column the cursor lacks, where
        // getColumnIndex gives -1.
        assertEquals(0, CursorUtils.getInt(cursor, "recalled"));
        cursor.close();
    }

    /**
     * Wraps an order as a list row of the given type; the header and footer rows carry no order.
     */
    private static OrderItem row(ItemType type, OrderDetail order) {
        OrderItem item = new OrderItem();
        item.type = type;
        item.childValue = order;
        return item;
    }

    @Test
    public void theOrderListCountsItsOrderRowsAndChecksNoMoreThanItsLimit() {
        OrderListAdapter adapter = new OrderListAdapter(RuntimeEnvironment.getApplication());
        OrderDetail first = new OrderDetail();
        OrderDetail second = new OrderDetail();
        adapter.setAllData(new ArrayList<>(Arrays.asList(row(ItemType.HEADER, null), row(ItemType.CHILD, first),
                row(ItemType.CHILD, second), row(ItemType.FOOTER, null))));
        assertEquals(2, adapter.getChildItemCount());
        assertEquals(ItemType.FOOTER.ordinal(), adapter.getItemViewType(3));

        int[] refused = {0};
        adapter.setCheckListener(new OnCheckOrderListener() {
            @Override public void notifyCheckedCountMTLimit() {
                refused[0]++;
            }

            @Override public void notifyChangeCheckedStatus() {
            }
        });
        adapter.setMaxChecked(1);
        assertTrue(adapter.toggleChecked(1));
        // With the limit at 1 and row 1 checked, checking row 2 is refused, returns false and
        // calls notifyCheckedCountMTLimit once.
        assertFalse(adapter.toggleChecked(2));
        assertEquals(1, refused[0]);
        List<OrderDetail> checked = adapter.buildSelection(true).orderDetails;
        assertEquals(Arrays.asList(first), checked);
        // Toggling a checked row unchecks it, so false here means unchecked rather than refused,
        // and the count drops to 0.
        assertFalse(adapter.toggleChecked(1));
        assertEquals(0, adapter.getCheckedCount());
    }

    @Test
    public void quantitiesWeightsAndDatesAreWrittenAsTheListsShowThem() {
        Context context = RuntimeEnvironment.getApplication();
        // A weight of 1500 shows as 1.50t while 999 stays 999.00kg; a null count reads 0 pcs and a
        // null volume reads 0.00 m³.
        assertEquals("3 pcs | 1.50t | 2.00 m³", CTextUtils.getQTY(context, 3, new BigDecimal("1500"), new BigDecimal("2")));
        assertEquals("0 pcs | 999.00kg | 0.00 m³", CTextUtils.getQTY(context, null, new BigDecimal("999"), null));
        assertTrue(!UnitTypeUtils.getUnitText(1, UnitType.BOX, context).equals(UnitTypeUtils.getUnitText(2, UnitType.BOX, context)));
        // A long order number keeps its leading characters and ends with three dots.
        assertEquals("SO-000000000000000000...", CommonUtils.getLimitString("SO-000000000000000000123456"));

        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        try {
            // Date(1002) is 1 s and 2 ms after the epoch, which reads 08:00:01.002 in GMT+08:00.
            assertEquals("1970-01-01T08:00:01.002+0800", DateFormatUtil.formatDateMS(new Date(1002)));
        } finally {
            // Restoring the zone keeps GMT+08:00 from leaking into later tests in the same JVM.
            TimeZone.setDefault(zone);
        }
    }
}
