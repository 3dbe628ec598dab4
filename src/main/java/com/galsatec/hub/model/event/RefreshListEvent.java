package com.galsatec.hub.model.event;

/**
 * Event used by MainActivity to notify the list fragment to refresh/update
 * the underlying adapter data specifically one or all.
 *
 * MainActivity uses this after sending a request to server when the user
 * selects Reset exception or combined exceptions. And we use this event when
 * we want user to manually pull down to refresh one order row in the list.
 *
 * Used only with a method call to loadAll/loadNext.
 */
public class RefreshListEvent {
}
