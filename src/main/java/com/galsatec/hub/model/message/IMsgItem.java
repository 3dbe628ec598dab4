package com.galsatec.hub.model.message;

/**
 *Marker interface for message list items: exception messages (exception code, order rejection code,
 * order discrepancy code) and invitations
 *
 */

public interface IMsgItem {
}
