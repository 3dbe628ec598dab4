/*
 * Marker subtype of ExceptionItem for SKU entries, adding no members.
 */
package com.galsatec.hub.model.handshake;

public class SkuItem extends ExceptionItem {}
