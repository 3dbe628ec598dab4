package com.galsatec.comm.tools.db;

import android.database.Cursor;

/**
 * Walks a cursor and closes it afterwards; a null cursor counts as an empty one.
 */
public class CursorTemplate {

    /**
     * Moves on from the cursor's current position, so a fresh cursor visits every row. The cursor
     * is closed even if the closure throws.
     */
    public static void each(Cursor cursor, Closure<Cursor> closure) {
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                closure.execute(cursor);
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * The first row transformed, or null when there is none.
     */
    public static <T> T one(Cursor cursor, Transformer<Cursor, T> transformer) {
        if (cursor == null) {
            return null;
        }
        try {
            // moveToFirst rewinds the cursor, so this is the first row whatever position the
            // cursor was left at.
            return cursor.moveToFirst() ? transformer.transform(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * True when the cursor has at least one row. The cursor is closed either way.
     */
    public static boolean exist(Cursor cursor) {
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }
}
