/*
 * Marker item with no data; DividerDelegate claims positions holding one.
 */
package com.galsatec.hub.model.handshake;

public class DividerItem implements IHandshakeItem {
}
