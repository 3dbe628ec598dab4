/*
 * Handover search filter values IN, OUT, ALL and NONE, with no data attached.
 */
package com.galsatec.hub.model.orders;

public enum HandoverSearchType {
    IN,OUT,ALL,NONE;
}
