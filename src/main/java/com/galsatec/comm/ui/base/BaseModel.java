package com.galsatec.comm.ui.base;

/**
 * Model side of a screen contract: the texts the presenter shows come through it, so the presenter
 * needs no Resources of its own.
 */
public interface BaseModel {

    String getString(int resId);

    /**
     * formatArgs fill the format specifiers of the resource string, as String.format does.
     */
    String getString(int resId, Object... formatArgs);
}
