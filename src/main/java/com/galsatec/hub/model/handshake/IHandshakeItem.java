package com.galsatec.hub.model.handshake;

/**
 * Abstract the different <code>DividerItem</code> or <code>OrderCard</code>
 * as one type? <br>
 * To use <code>onCreateViewHolder(int viewType)</code>
 * <br>
 */
public interface IHandshakeItem {
}
