package com.galsatec.comm.tools.db;

/**
 * Turns one value into another, e.g. the current row of a cursor into an object.
 */
public interface Transformer<F, T> {
    /**
     * CursorTemplate.one calls it with the cursor on the first row, and closes the cursor
     * afterwards.
     */
    T transform(F from);
}
