package com.galsatec.hub.model.event;

/**
 * Remove "Empty Message" if it is visible. The view will not be removed,
 * but instead it will be set to Gone or Invisible.
 *
 */
public class EmptyMessageEvent {
}
