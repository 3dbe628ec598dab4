/*
 * Field-less event class; receivers react to its type alone.
 */
package com.galsatec.hub.model.event;

public class DBUpdatedEvent {
}
