package com.galsatec.comm.bean;

/**
 * Kind of an attachment file. AttachmentDetails and the attachment table store the ordinal.
 */
public enum FileType {
    /**
     * Ordinals are stored, so new kinds go after PDF.
     */
    IMAGE,
    PDF
}
