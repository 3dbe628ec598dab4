package com.galsatec.comm.tools.db;

/**
 * A piece of work run on each item handed to it.
 */
public interface Closure<T> {
    /**
     * Runs once per item; CursorTemplate.each calls it once per row, with the cursor positioned on
     * that row.
     */
    void execute(T data);
}
