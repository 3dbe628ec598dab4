package com.galsatec.hub.model.event;

/**
 * Event class to update the summary of the quantity of cargolines when press the tabs to offset the
 * positions in the pager.
 *
 * <p>We don't have access to the cargolines from OrderDetailFragment. So we use this event
 * to update the quantity.</p>
 *
 */
public class UpdateCargolineEvent {
}
