package com.galsatec.hub.model.event;

/***
 * notify orderDetail to rating .
 */
public class RatingEvent {
}
