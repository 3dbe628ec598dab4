package com.galsatec.hub.model;

import android.database.Cursor;

import com.galsatec.comm.tools.db.Closure;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of orders with its totals: the group value (a date or a company) and the summed
 * quantity, weight and volume of its orders.
 */
public class GroupSelection {
    private String date;
    private int totalQuantity;
    private double totalWeight;
    private double totalVolume;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getTotalQuantity() {
        return totalQuantity;
    }

    public void setTotalQuantity(int totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    public double getTotalWeight() {
        return totalWeight;
    }

    public void setTotalWeight(double totalWeight) {
        this.totalWeight = totalWeight;
    }

    public double getTotalVolume() {
        return totalVolume;
    }

    public void setTotalVolume(double totalVolume) {
        this.totalVolume = totalVolume;
    }

    /**
     * Collects one GroupSelection per row of a grouping query whose columns are the group value
     * (named by the date column, pick_sla unless set), SUM(quantity), SUM(weight) and SUM(volume),
     * in that order.
     */
    public static class Callback implements Closure<Cursor> {
        /**
         * One entry per row, in cursor order.
         */
        private final List<GroupSelection> selections = new ArrayList<>();
        private String dateColumn = "pick_sla";

        public void setDateColumn(String dateColumn) {
            this.dateColumn = dateColumn;
        }

        @Override
        public void execute(Cursor cursor) {
            // The group value may be named differently, e.g. a company column instead of pick_sla.
            int dateIndex = cursor.getColumnIndex(dateColumn);
            // If the named column is not found, the group value is taken to be the first column.
            if (dateIndex < 0) {
                dateIndex = 0;
            }
            GroupSelection selection = new GroupSelection();
            selection.setDate(cursor.getString(dateIndex));
            // The sums are read by position right after the group column, so the query must list
            // them next. With (pick_sla, SUM(quantity), SUM(weight), SUM(volume)) the indices are
            // 0, 1, 2 and 3.
            selection.setTotalQuantity(cursor.getInt(dateIndex + 1));
            selection.setTotalWeight(cursor.getDouble(dateIndex + 2));
            selection.setTotalVolume(cursor.getDouble(dateIndex + 3));
            selections.add(selection);
        }

        public List<GroupSelection> getSelections() {
            return selections;
        }
    }
}
