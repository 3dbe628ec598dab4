/*
 * Empty base type that StartEvent, FinishEvent and InitEvent extend.
 */
package com.galsatec.hub.model.event.update;

public class UpdateEvent {
}
