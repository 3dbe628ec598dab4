/*
 * Field-less UpdateEvent subtype; its type alone is the signal.
 */
package com.galsatec.hub.model.event.update;

public class StartEvent extends UpdateEvent {
}
