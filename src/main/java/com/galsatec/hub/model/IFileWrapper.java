package com.galsatec.hub.model;

/**
 * What an attachment upload needs to know about one local file: its path, the
 * Content-Disposition header, where it was taken, and the sub-order and exception relation it
 * belongs to (either may be null).
 */
public interface IFileWrapper {

    String getFilePath();

    String getContentDisposition();

    /**
     * Primitive coordinates, so a file without a location still has to return a number.
     */
    double getLat();

    double getLon();

    String getSubOrderId();

    String getExRelationId();
}
