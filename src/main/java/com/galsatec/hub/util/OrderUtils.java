/*
 * Builds the grouped rows of an order list from the order content provider, plus small helpers for
 * dates, display numbers, temperatures and distance. Each group loader takes the caller's
 * selection and, for most loaders, a cursor of group values read from column 1. It narrows the
 * selection for each group and calls queryGroup. queryGroup runs queryOrders, turns each row into
 * an OrderDetail with readOrderDetail, and wraps the rows as one header, the child rows and an
 * optional "view all" footer. readOrderDetail reads by position, so it depends on the column order
 * from getOrderColumns.
 */
package com.galsatec.hub.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.format.DateUtils;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.galsatec.comm.adapter.ItemType;
import com.galsatec.comm.bean.EpodUploadIndicator;
import com.galsatec.comm.bean.MilestoneNumber;
import com.galsatec.comm.bean.mobilebean.LocationDetails;
import com.galsatec.comm.manager.SettingManager;
import com.galsatec.comm.utils.CommonUtils;
import com.galsatec.comm.utils.StringUtils;
import com.galsatec.hub.R;
import com.galsatec.hub.db.OrderTable;
import com.galsatec.hub.model.EtcTemperature;
import com.galsatec.hub.model.GroupingType;
import com.galsatec.hub.model.OrderDetail;
import com.galsatec.hub.model.SingleGroupParamter;
import com.galsatec.hub.model.Temperature;
import com.galsatec.hub.model.TemperatureDetail;
import com.galsatec.hub.model.TokenOwnerRole;
import com.galsatec.hub.model.orders.OrderItem;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderUtils {

    /**
     * 加载group 封装到{@link OrderItem}
     * 多车运输在前，按车牌分组居中，未分配车辆放到最后
     **/
    public static List<OrderItem> loadAllGroups(Context context, String selection, String sortOrder, Cursor groupData, int displayLimit) {
        // Rows come in three blocks: multiple-truck orders first, then one group per plate, then
        // unassigned orders. The caller's selection is wrapped in parentheses so that an OR inside
        // it cannot combine with the added AND. groupData is read forward with moveToNext from its
        // current position, so it should be placed before its first row.
        List<OrderItem> adapterData = new ArrayList<>();
        //多车运输
        adapterData.addAll(loadMultipleTruckGroup(context, selection, sortOrder, displayLimit));
        // The plate groups exclude mul_truck=1 rows, so multiple-truck orders appear only in the
        // first block. Empty plate values are skipped by loadGroupsByColumn, which leaves orders
        // without a plate to the last block.
        adapterData.addAll(loadGroupsByColumn(context, "(" + selection + ") AND mul_truck!=1", sortOrder, groupData, displayLimit, "driver_plate_name"));
        //未分配车辆
        adapterData.addAll(loadUnassignedTruckGroup(context, selection, sortOrder, displayLimit));
        return adapterData;
    }

    //多车运输
    public static List<OrderItem> loadMultipleTruckGroup(Context context, String selection, String sortOrder, int displayLimit) {
        // The localized label is used both as the header text and as the group key stored on every
        // row of this block.
        String multipleTrucksGroupingStr = context.getString(R.string.multiple_trucks);
        return queryGroup(context, "(" + selection + ") AND mul_truck=1", sortOrder, displayLimit, multipleTrucksGroupingStr);
    }

    //未分配车辆
    public static List<OrderItem> loadUnassignedTruckGroup(Context context, String selection, String sortOrder, int displayLimit) {
        String trucksGroupingStr = context.getString(R.string.unassigned_truck);
        return queryGroup(context, "(" + selection + ") AND driver_plate_name is null", sortOrder, displayLimit, trucksGroupingStr);
    }

    public static List<OrderItem> loadGroupsByColumn(Context context, String selection, String sortOrder, Cursor groupData, int displayLimit, String groupColumnName) {
        List<OrderItem> adapterData = new ArrayList<>();
        // This consumes the cursor. A second pass over the same cursor finds no rows unless it is
        // moved back first.
        while (groupData.moveToNext()) {
            String group = groupData.getString(1);
            if (StringUtils.isEmpty(group)) {
                continue;
            }
            // sqlEscapeString quotes the value and doubles any single quote, so a group value
            // O'Brien becomes 'O''Brien' inside the WHERE clause.
            adapterData.addAll(queryGroup(context, "(" + selection + ") AND " + groupColumnName + " = " + DatabaseUtils.sqlEscapeString(group), sortOrder, displayLimit, group));
        }
        return adapterData;
    }

    /**
     * Group values must be yyyy-MM-dd. A value that fails to parse is printed and skipped, so its
     * orders are left out of the list.
     */
    public static List<OrderItem> loadDateGroups(Context context, String selection, String sortOrder, Cursor groupData, int displayLimit, String groupColumnName) {
        List<OrderItem> adapterData = new ArrayList<>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String todayString = context.getString(R.string.today);
        String yesterdayString = context.getString(R.string.yesterday);
        while (groupData.moveToNext()) {
            String group = groupData.getString(1);
            if (StringUtils.isEmpty(group)) {
                continue;
            }
            try {
                // The date is parsed in the default time zone, giving local midnight, which
                // matches the midnight that isToday and isYesterday compare against.
                long time = sdf.parse(group).getTime();
                boolean isToday = isToday(time);
                boolean isYesterday = isYesterday(time);
                // Only the header label changes to "today" or "yesterday". The query below still
                // matches on the raw date string.
                String groupStr = isToday ? todayString : isYesterday ? yesterdayString : group;
                adapterData.addAll(queryGroup(context, "(" + selection + ") AND " + groupColumnName + " = " + DatabaseUtils.sqlEscapeString(group), sortOrder, displayLimit, groupStr));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return adapterData;
    }

    /**
     * 为即将到来的 group引入date header
     * 其中，今天及之前的订单归入同一个“今天”的group
     * 明天的date header是固定的，其余按日期显示
     */
    public static List<OrderItem> loadUpcomingDateGroups(Context context, String selection, String sortOrder, Cursor groupData, int displayLimit, String groupColumnName) {
        // Orders dated today or earlier are collected into one "today" group first. The loop then
        // adds one group per later date, with "tomorrow" as the label for the next day.
        List<OrderItem> adapterData = new ArrayList<>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String todayString = context.getString(R.string.today);
        String tomorrowString = context.getString(R.string.tomorrow);
        // This is a string comparison. It orders by date only when the stored values and the
        // formatted current date share one fixed-width year-month-day form.
        adapterData.addAll(queryGroup(context, "(" + selection + ") AND " + groupColumnName + " <= '" + CommonUtils.dateFormatYMDShort(new Date()) + "'", sortOrder, displayLimit, todayString));

        while (groupData.moveToNext()) {
            String group = groupData.getString(1);
            if (StringUtils.isEmpty(group)) {
                continue;
            }
            try {
                long time = sdf.parse(group).getTime();
                boolean isOnOrBeforeToday = isOnOrBeforeToday(time);
                boolean isTomorrow = isTomorrow(time);
                // These dates are already covered by the "today" block above, so skipping them
                // keeps any order from being listed twice.
                if (isOnOrBeforeToday) {
                    continue;
                }
                String groupStr = isTomorrow ? tomorrowString : group;
                adapterData.addAll(queryGroup(context, "(" + selection + ") AND " + groupColumnName + " = " + DatabaseUtils.sqlEscapeString(group), sortOrder, displayLimit, groupStr));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return adapterData;
    }

    /**
     * 填充
     * 在query的结果中，按group number取limit数目的order
     * 然后填充{@link OrderItem}值
     *
     * @param groupNumber group
     * @param limit       group的数组限制
     * @return 该group中的填充后的集合
     */
    private static List<OrderItem> queryGroup(Context context, String whereClause, String sortOrder, int limit, String groupNumber) {
        // The returned list is either empty, or a header followed by the children and, when limit
        // > 0, a footer. A group whose query returns no rows yields nothing, not even a header.
        // With limit 0 or below, every row is added and no footer is built.
        ContentResolver contentResolver = context.getContentResolver();
        String viewAllFormat = context.getString(R.string.view_all);

        List<OrderItem> items = new ArrayList<>();

        Cursor c = null;
        try {
            c = queryOrders(contentResolver, whereClause, null,
                    sortOrder);
            List<OrderItem> children = new ArrayList<>();
            // One shared parameter object holds the exact where clause, sort and group label. This
            // lets a header or footer tap re-run the same query for the whole group.
            SingleGroupParamter queryParamter = new SingleGroupParamter(whereClause, sortOrder, groupNumber);
            // The total is the full cursor count, not the number of children kept. With limit 3
            // and 10 matching rows, the result is a header, 3 children and a footer formatted with
            // 10.
            int totalCount = c.getCount();
            while (c.moveToNext()) {
                OrderDetail detail = readOrderDetail(c);
                OrderItem item = new OrderItem();
                item.type = ItemType.CHILD;
                item.childValue = detail;
                item.group = groupNumber;
                item.queryParamter = queryParamter;
                children.add(item);
                if (limit > 0 && children.size() >= limit) {
                    break;
                }
            }
            //若存在，则构建header
            if (children.size() > 0) {
                OrderItem header = new OrderItem();
                header.type = ItemType.HEADER;
                header.headerValue = groupNumber;
                header.group = groupNumber;
                header.queryParamter = queryParamter;
                items.add(header);
                items.addAll(children);
                //设置了限制时，构建footer
                if (limit > 0) {
                    OrderItem footer = new OrderItem();
                    footer.type = ItemType.FOOTER;
                    footer.group = groupNumber;
                    footer.footerVaule = String.format(viewAllFormat, totalCount);
                    footer.queryParamter=queryParamter;
                    items.add(footer);
                }
            }
        } catch (Exception e) {
            // Any exception is only logged. Rows are copied into items after the read loop, so a
            // failure while reading leaves this group empty.
            LogUtil.error2("OrderUtils", "queryGroup failed for group " + groupNumber + ": " + e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return items;
    }

    /**
     * Maps a grouping choice to the order column it groups by. Any type not listed falls back to
     * pick_addr. A null argument throws NullPointerException, because Java switches on enums
     * reject null.
     */
    public static String getGroupingColumn(GroupingType groupingType) {
        switch (groupingType) {
            case SHIP_FROM:
                return "pick_company";
            case SHIP_TO:
                return "delivery_company";
            case SLA_PICKUP_TIME:
                return "pick_sla";
            case SLA_DELIVERY_TIME:
                return "delivery_sla";
            case TRUCK_AND_DRIVER:
                return "driver_plate_name";
            case ACTUAL_PICKUP_TIME:
                return "pick_actual";
            case ACTUAL_DELIVERY_TIME:
                return "delivery_actual";
            default:
                return "pick_addr";
        }
    }

    public static Cursor queryOrders(ContentResolver contentResolver, String selection, String[] selectionArgs, String sortOrder) {
        // Always uses the fixed projection, so callers' cursors line up with the positions that
        // readOrderDetail reads.
        return contentResolver.query(OrderTable.CONTENT_URI, getOrderColumns(), selection, selectionArgs, sortOrder);
    }

    /**
     * Reads by position, so each index here must match the order in getOrderColumns. Columns 19
     * and 26 are not read. Role, milestone and ePOD indicator are stored as enum ordinals:
     * reordering those enums changes the meaning of stored rows, and an ordinal out of range
     * throws ArrayIndexOutOfBoundsException.
     */
    public static OrderDetail readOrderDetail(Cursor c) {
        OrderDetail orderDetail = new OrderDetail();
        orderDetail.rowId = c.getLong(0);
        orderDetail.role = TokenOwnerRole.values()[c.getInt((1))];
        orderDetail.id = c.getString(2);
        orderDetail.orderNumber = c.getString(3);
        orderDetail.creationDate = new Date(c.getLong(4));
        orderDetail.currentMilestone = MilestoneNumber.values()[c.getInt(5)];
        orderDetail.totalQuantity = c.getInt(6);
        // new BigDecimal throws on a null or non-numeric string, so weight and volume must hold
        // numeric text.
        orderDetail.totalWeight = new BigDecimal(c.getString(7));
        orderDetail.totalVolume = new BigDecimal(c.getString(8));
        LocationDetails pickupDetail = new LocationDetails();
        pickupDetail.date = c.getString(9);
        pickupDetail.address = c.getString(10);
        pickupDetail.companyName = c.getString(11);
        pickupDetail.toTime = c.getString(12);
        orderDetail.pickupDetail = pickupDetail;
        LocationDetails deliveryDetail = new LocationDetails();
        deliveryDetail.date = c.getString(13);
        deliveryDetail.address = c.getString(14);
        deliveryDetail.companyName = c.getString(15);
        deliveryDetail.toTime = c.getString(16);
        orderDetail.deliveryDetail = deliveryDetail;
        orderDetail.shipperName = c.getString(17);
        orderDetail.epodUploadIndicator = EpodUploadIndicator.values()[c.getInt(18)];
        Long currentTime = new Date().getTime();
        // An order is flagged when its delivery SLA end (epoch milliseconds) is before the current
        // time, or when the exceptioned column is 1.
        orderDetail.isExceptionOrDelayed = c.getLong(21) < currentTime
                || c.getInt(20) == 1;
        orderDetail.erpNumber = c.getString(22);
        orderDetail.isMultipleTrucksAssigned = c.getInt(23) == 1;
        orderDetail.driverIds = c.getString(24);
        orderDetail.canDispatch = c.getInt(25) == 1;
        orderDetail.handOverType = c.getString(27);
        orderDetail.isSplitQuantityLeaf = c.getInt(28) == 1;
        orderDetail.hasSplitQuantityLeaf = c.getInt(29) == 1;
        orderDetail.canUndoSplit = c.getInt(30) == 1;
        orderDetail.assignedHubId = c.getString(31);
        orderDetail.clientReferenceNumber = c.getString(32);
        // The handshake flags are set on the pickup and delivery details created above. Those
        // objects must be assigned before these lines run.
        orderDetail.pickupDetail.requestHandshake = c.getInt(33) == 1;
        orderDetail.deliveryDetail.requestHandshake = c.getInt(34) == 1;
        return orderDetail;
    }

    public static String[] getOrderColumns() {
        // A new array is built on each call. Its order is the contract that the column indexes in
        // readOrderDetail rely on.
        return new String[]{
                "_id",
                "role",
                "orderid",
                "order_num",
                "create_date",
                "milestone",
                "quantity",
                "weight",
                "volume",
                "pick_sla",
                "pick_addr",
                "pick_company",
                "pick_to_time",
                "delivery_sla",
                "delivery_addr",
                "delivery_company",
                "delivery_to_time",
                "sp_name",
                "epod_indicator",
                "handshake",
                "exceptioned",
                "delivery_sla_end",
                "erp",
                "mul_truck",
                "drivers_id",
                "can_dis",
                "driver_plate_name",
                "handover_type",
                "is_split",
                "has_split",
                "canUndoSplit",
                "assignedHubId",
                "crn",
                "pick_request_handshake",
                "delivery_request_handshake"
        };
    }

    public static boolean isOnOrBeforeToday(long millis) {
        try {
            // Formatting now with a date-only format and parsing it back drops the time of day,
            // giving local midnight today. The other date helpers use the same step.
            DateFormat dateFormat = DateFormat.getDateInstance();
            Date currDate = dateFormat.parse(dateFormat.format(new Date()));
            // Any time before midnight tomorrow counts, so past days count as well. A parse
            // failure returns false.
            if (millis < currDate.getTime() + DateUtils.DAY_IN_MILLIS)
                return true;
        } catch (ParseException e1) {
            return false;
        }
        return false;
    }

    public static boolean isTomorrow(long millis) {
        try {
            DateFormat dateFormat = DateFormat.getDateInstance();
            Date currDate = dateFormat.parse(dateFormat.format(new Date()));
            // True only in the half-open window from tomorrow's midnight to the midnight after,
            // each step being a fixed 24 hours.
            if (millis >= currDate.getTime() + DateUtils.DAY_IN_MILLIS
                    && millis < currDate.getTime() + 2 * DateUtils.DAY_IN_MILLIS)
                return true;
            else
                return false;
        } catch (ParseException e1) {
            return false;
        }
    }

    public static boolean isToday(long millis) {
        try {
            DateFormat dateFormat = DateFormat.getDateInstance();
            Date currDate = dateFormat.parse(dateFormat.format(new Date()));
            // True for the window from today's midnight inclusive to tomorrow's midnight
            // exclusive.
            if (millis < currDate.getTime() + DateUtils.DAY_IN_MILLIS
                    && millis >= currDate.getTime())
                return true;
            else
                return false;
        } catch (ParseException e1) {
            return false;
        }
    }

    public static boolean isYesterday(long millis) {
        try {
            DateFormat dateFormat = DateFormat.getDateInstance();
            Date currDate = dateFormat.parse(dateFormat.format(new Date()));
            // Covers the 24 hours before today's midnight: midnight itself counts as today, one
            // millisecond before it counts as yesterday.
            if (millis < currDate.getTime() && millis >= currDate.getTime() - DateUtils.DAY_IN_MILLIS)
                return true;
        } catch (ParseException e1) {
            return false;
        }
        return false;
    }

    public static String makeUniqueKey(String groupNumber) {
        // Two calls for the same group within the same millisecond return the same key.
        return groupNumber + "_" + new Date().getTime();
    }

    /**
     * erp and order num 是否开启
     * 如果开启erp，则返回erp号
     * 否则，返回order num
     */
    public static String getDisplayOrderNumber(OrderDetail order) {
        // When the ERP setting is off, the raw orderNumber is returned untrimmed, unlike the
        // trimmed value from getErpOrOrderNumber. The setting is reloaded on every call.
        String number = getErpOrOrderNumber(order.erpNumber, order.orderNumber);
        SettingManager settingManager = SettingManager.getInstance();
        settingManager.loadSetting();
        return settingManager.getSetting().isErp() ? number
                : order.orderNumber;
    }

    /**
     * 获取 erp或order number
     */
    public static String getErpOrOrderNumber(String erpNumber, String orderNumber) {
        SettingManager instance = SettingManager.getInstance();
        instance.loadSetting();
        String displayNumber;
        String limitedErp = CommonUtils.getLimitString(erpNumber);
        // With ERP on and a blank limited ERP value, the trimmed order number is used. With ERP
        // off, the ERP number is ignored entirely.
        if (instance.getSetting().isErp()) {
            displayNumber = StringUtils.isBlank(limitedErp) ? StringUtils.trimToEmpty(orderNumber)
                    : limitedErp;
        } else {
            displayNumber = StringUtils.trimToEmpty(orderNumber);
        }
        return displayNumber;
    }

    public static String formatCount(int count) {
        // Counts up to 999 are shown as digits. For example, 999 shows "999" and 1000 shows "...".
        return count > 999 ? "..." : "" + count;
    }

    /**
     * Returns true at the first reading outside the detail's min/max range. A null order, a
     * missing or invalid temperature detail, or no readings at all gives false.
     */
    public static boolean hasTemperatureOutOfRange(OrderDetail orderDetail) {
        if (orderDetail == null) {
            return false;
        }
        TemperatureDetail temperatureDetail = orderDetail.temperatureDetail;
        if (temperatureDetail == null) {
            return false;
        }
        if (!temperatureDetail.isValidTemp()) {
            return false;
        }
        float minNormalTemp = temperatureDetail.getMinTemperature();
        float maxNormalTemp = temperatureDetail.getMaxTemperature();
        List<EtcTemperature> etcTemperatures = temperatureDetail.getCurrentTemperatures();
        if (etcTemperatures == null || etcTemperatures.size() <= 0) {
            return false;
        } else {
            for (int i = 0; i < etcTemperatures.size(); i++) {
                EtcTemperature temperature = etcTemperatures.get(i);
                // Sensors with a null or empty reading list are skipped, so they never mark the
                // order out of range.
                if (temperature.getCurrentTimeTempratures() == null
                        || temperature.getCurrentTimeTempratures().size() == 0)
                    continue;
                for (Temperature temp : temperature.getCurrentTimeTempratures()) {
                    if (isOutOfRange(temp.getTemp(), minNormalTemp, maxNormalTemp)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 检查当前值是否越界
     *
     * @return true: 越界
     * false: 未越界
     */
    public static boolean isOutOfRange(Float currentValue, Float minValue, Float maxValue) {
        // A null reading is never out of range. A null bound leaves that side unchecked, and the
        // bounds themselves are inside the range: with min 2 and max 8, a reading of 1.9 is out, 8
        // is in and 8.1 is out.
        if (currentValue == null) {
            return false;
        }
        if (minValue != null && currentValue < minValue) {
            return true;
        }
        if (maxValue != null && currentValue > maxValue) {
            return true;
        }
        return false;
    }

    public static String joinWithComma(List<String> list) {
        // Puts a comma between elements and none at the end, and an empty list gives "". A null
        // element is appended as "null", and a null list throws NullPointerException.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i));
            if (i != list.size() - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * 检查司机当前位置是否在地点的操作半径（公里）内
     * 地点没有有效坐标时，不限制
     */
    public static boolean isWithinDeliveryRadius(LocationDetails destination, BDLocation currentLocation, double radius) {
        // A destination whose latitude or longitude is zero or negative is treated as having no
        // coordinates, and the action is allowed anywhere.
        if (destination == null || destination.longitude <= 0 || destination.latitude <= 0) {
            LogUtil.error2("OrderUtils", "没有限制操作半径");
            return true;
        }
        // With a valid destination but no current fix, the action is refused.
        if (currentLocation == null) {
            LogUtil.error2("OrderUtils", "司机没有获取到当前位置");
            return false;
        }
        // 纬度/经度
        LatLng current = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
        LatLng destinationLatLng = new LatLng(destination.latitude, destination.longitude);

        // DistanceUtil returns meters, while radius is in kilometers.
        double distance = DistanceUtil.getDistance(current, destinationLatLng);

        LogUtil.info2("OrderUtils", "提送货点" + destination.toString());
        LogUtil.info2("OrderUtils", "司机当前点" + current.toString());

        LogUtil.info2("OrderUtils", "当前距离" + (int) distance + "m");

        // For a radius of 0.5, the limit is 500 m: a distance of 480 m passes, and 520 m fails.
        return distance <= radius * 1000;
    }
}
