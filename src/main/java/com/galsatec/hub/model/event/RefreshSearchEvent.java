package com.galsatec.hub.model.event;

/**
 * Refresh search order list
 */
public class RefreshSearchEvent {
}
