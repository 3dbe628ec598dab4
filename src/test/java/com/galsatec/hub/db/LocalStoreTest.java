/*
 * Robolectric tests of local order storage. setUp initialises the ServiceLocator with the
 * application and stores a current relation rel-1, which inserted orders then carry as their
 * relationId. Each test writes orders with HubDao.insertOrderDetail, built by the order helper,
 * and reads them back through the DAO or through ContentResolver calls on OrderTable URIs.
 * Together the tests check how inserts merge on order number, what single-row and collection URIs
 * affect, and which URIs are refused.
 */
package com.galsatec.hub.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.galsatec.comm.bean.MilestoneNumber;
import com.galsatec.comm.bean.TruckType;
import com.galsatec.hub.ServiceLocator;
import com.galsatec.hub.controller.HubDao;
import com.galsatec.hub.model.OrderDetail;
import com.galsatec.hub.model.RelationDetails;
import com.galsatec.hub.model.RelationType;
import com.galsatec.hub.model.TokenOwnerRole;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/**
 * The local store as the app uses it: orders written and read through DbManager (the data
 * accessor of ServiceLocator) and through HubProvider's content URIs.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {
    private ContentResolver resolver;
    private HubDao dao;

    @Before
    public void setUp() {
        ServiceLocator locator = ServiceLocator.getInstance();
        // init must run first, because the settings, content resolver and data accessor below come
        // from the initialised locator.
        locator.init(RuntimeEnvironment.getApplication());
        RelationDetails relation = new RelationDetails();
        relation.type = RelationType.XTTEMAIL;
        relation.setId("rel-1");
        relation.setName("Shipper One");
        // The relation is stored before any insert, since each stored order is read back with this
        // relation's id.
        locator.getSettings().setRelationDetails(relation);
        resolver = locator.getContentResolver();
        dao = locator.getDataAccessor();
    }

    /**
     * Sets only the id, the order number, the milestone and a current lastUpdatedTime; every other
     * field keeps its default.
     */
    private static OrderDetail order(String id, String number, MilestoneNumber milestone) {
        OrderDetail order = new OrderDetail();
        order.id = id;
        order.orderNumber = number;
        order.currentMilestone = milestone;
        order.lastUpdatedTime = new Date();
        return order;
    }

    @Test
    public void ordersWrittenThroughDbManagerAreReadBackByNumberAndThroughTheProvider() {
        OrderDetail written = order("o-1", "SO-0001", MilestoneNumber.MILESTONE_3);
        written.truckType = TruckType.LTL;
        // The insert returns the content URI of the stored row, used below to query it through the
        // provider.
        Uri uri = dao.insertOrderDetail(written);

        OrderDetail read = dao.getOrderDetail("SO-0001");
        assertEquals("o-1", read.id);
        assertEquals(TruckType.LTL, read.truckType);
        assertEquals("rel-1", read.relationId);
        // The order never had a role set, yet it is read back as Consignee.
        assertEquals(TokenOwnerRole.Consignee, read.role);
        assertEquals(MilestoneNumber.MILESTONE_3, read.currentMilestone);

        // A null projection returns every column of the row the URI names.
        Cursor cursor = resolver.query(uri, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("SO-0001", cursor.getString(cursor.getColumnIndex(OrderTable.ODS_ORDER_NUM)));
        cursor.close();
        // An order number with no stored row gives null rather than an exception.
        assertNull(dao.getOrderDetail("SO-9999"));
    }

    @Test
    public void insertingTheSameOrderAgainUpdatesItsRow() {
        Uri first = dao.insertOrderDetail(order("o-1", "SO-0001", MilestoneNumber.MILESTONE_3));
        Uri second = dao.insertOrderDetail(order("o-1", "SO-0001", MilestoneNumber.MILESTONE_4));

        // The same URI means the second insert updated the existing row instead of adding one.
        assertEquals(first, second);
        assertEquals(1, dao.queryOrderDetails(null, null, null, null).size());
        assertEquals(MilestoneNumber.MILESTONE_4, dao.getOrderDetail("SO-0001").currentMilestone);
    }

    @Test
    public void aNewOrderIdUnderAKnownOrderNumberReplacesTheOldRow() {
        dao.insertOrderDetail(order("o-1", "SO-0001", MilestoneNumber.MILESTONE_3));
        // A different id under the same order number replaces the row, leaving one order, o-2.
        dao.insertOrderDetail(order("o-2", "SO-0001", MilestoneNumber.MILESTONE_3));

        assertEquals(1, dao.queryOrderDetails(null, null, null, null).size());
        assertEquals("o-2", dao.getOrderDetail("SO-0001").id);
    }

    @Test
    public void singleRowUrisTouchOnlyTheirRowAndCollectionUrisTheSelection() {
        Uri first = dao.insertOrderDetail(order("o-1", "SO-0001", MilestoneNumber.MILESTONE_3));
        dao.insertOrderDetail(order("o-2", "SO-0002", MilestoneNumber.MILESTONE_3));
        dao.insertOrderDetail(order("o-3", "SO-0003", MilestoneNumber.MILESTONE_3));

        ContentValues values = new ContentValues();
        values.put(OrderTable.ODS_ERP_NUM, "ERP-1");
        // An update through a row URI with no selection changes exactly that row, so the count is
        // 1.
        assertEquals(1, resolver.update(first, values, null, null));
        assertEquals("ERP-1", dao.getOrderDetail("SO-0001").erpNumber);
        // The other rows keep a null ERP number.
        assertNull(dao.getOrderDetail("SO-0002").erpNumber);

        Cursor one = resolver.query(first, null, null, null, null);
        assertEquals(1, one.getCount());
        one.close();

        // Deleting through the row URI removes one order; the relation selection on the collection
        // URI then removes the other two, since all three carry rel-1.
        assertEquals(1, resolver.delete(first, null, null));
        assertEquals(2, resolver.delete(OrderTable.CONTENT_URI, OrderTable.ODS_RELATION_ID + "=?", new String[]{"rel-1"}));
        assertEquals(0, dao.queryOrderDetails(null, null, null, null).size());
    }

    @Test
    public void deliveryUpdatesTheMilestoneAndActualDate() {
        dao.insertOrderDetail(order("o-1", "SO-0001", MilestoneNumber.MILESTONE_4));

        // 86,400,000 ms is one day, so the date is 365 days after the epoch; one row is updated
        // and its milestone moves from 4 to 5.
        assertEquals(1, dao.updateDate("o-1", new Date(86_400_000L * 365)));
        OrderDetail read = dao.getOrderDetail("SO-0001");
        assertEquals(MilestoneNumber.MILESTONE_5, read.currentMilestone);
        // An id with no row updates nothing and returns 0, even with a null date.
        assertEquals(0, dao.updateDate("missing", null));
    }

    @Test
    public void insertingThroughASingleRowUriOrAnUnknownUriIsRefused() {
        // A URI naming row 1 of the order table.
        Uri row = ContentUris.withAppendedId(OrderTable.CONTENT_URI, 1);
        try {
            // Inserting through a row URI throws IllegalArgumentException, which the empty catch
            // accepts.
            resolver.insert(row, new ContentValues());
            fail("insert through a row URI");
        } catch (IllegalArgumentException expected) {
        }
        try {
            // A path the provider does not know is refused on query with IllegalArgumentException.
            resolver.query(Uri.parse("content://com.galsatec.hub/nothing"), null, null, null, null);
            fail("query of an unknown table");
        } catch (IllegalArgumentException expected) {
        }
    }
}
