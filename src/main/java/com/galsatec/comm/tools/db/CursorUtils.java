package com.galsatec.comm.tools.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads columns of the current row by name; a column the cursor lacks, or a NULL value, reads as
 * null, 0 or false.
 */
public class CursorUtils {

    public static String getString(Cursor cursor, String column) {
        // getColumnIndex gives -1 for a column the cursor lacks, and the check below turns that
        // into the default instead of reading index -1.
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    public static int getInt(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getInt(index);
    }

    public static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? 0L : cursor.getLong(index);
    }

    public static double getDouble(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? 0d : cursor.getDouble(index);
    }

    public static boolean getBoolean(Cursor cursor, String column) {
        // Any nonzero integer, e.g. 2 or -1, reads as true.
        return getInt(cursor, column) != 0;
    }

    /**
     * Copies the rows of fromTable into toTable: every column the two tables share, less the
     * dropped ones, and each renamed column from its old name to its new one; where, if given,
     * picks the rows.
     */
    public static void migratingData(SQLiteDatabase db, String fromTable, String toTable, String[] droppedColumns,
                                     String[] oldNames, String[] newNames, String where) {
        List<String> from = columns(db, fromTable);
        List<String> to = columns(db, toTable);
        // A null array means no column is dropped.
        List<String> dropped = droppedColumns == null ? new ArrayList<String>() : Arrays.asList(droppedColumns);
        List<String> target = new ArrayList<>();
        List<String> source = new ArrayList<>();
        // Walking toTable's columns keeps the target's order, and target and source get a name at
        // the same index, so the two SELECT lists pair up one to one. Example: from (id, name,
        // age) and to (id, name, phone) with age dropped give id, name on both sides.
        for (String column : to) {
            if (from.contains(column) && !dropped.contains(column)) {
                target.add(column);
                source.add(column);
            }
        }
        // newNames needs an entry for each index of oldNames. A pair is taken only if the old name
        // is in fromTable, the new name is in toTable and the new name is not already filled by a
        // shared column, so no target column is listed twice. Example: old tel and new phone add
        // phone to target and tel to source.
        for (int i = 0; oldNames != null && newNames != null && i < oldNames.length; i++) {
            if (from.contains(oldNames[i]) && to.contains(newNames[i]) && !target.contains(newNames[i])) {
                target.add(newNames[i]);
                source.add(oldNames[i]);
            }
        }
        // With no column to copy, the column lists would be empty and the INSERT would not be
        // valid SQL, so nothing runs.
        if (target.isEmpty()) {
            return;
        }
        // where goes in as written after WHERE; a null or empty where copies every row.
        db.execSQL("INSERT INTO " + toTable + " (" + TextUtils.join(",", target) + ") SELECT "
                + TextUtils.join(",", source) + " FROM " + fromTable
                + (TextUtils.isEmpty(where) ? "" : " WHERE " + where));
    }

    private static List<String> columns(SQLiteDatabase db, String table) {
        List<String> names = new ArrayList<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            while (cursor.moveToNext()) {
                names.add(getString(cursor, "name"));
            }
        } finally {
            cursor.close();
        }
        return names;
    }
}
