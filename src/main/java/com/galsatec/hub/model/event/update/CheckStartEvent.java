package com.galsatec.hub.model.event.update;

/**
 * Marker for the start of a version check; carries no data.
 */
public class CheckStartEvent extends UpdateEvent {
}
