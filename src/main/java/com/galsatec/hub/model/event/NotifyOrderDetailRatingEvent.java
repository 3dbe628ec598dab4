/*
 * RatingEvent subtype that adds one flag, isExitAfterRating, set through the boolean constructor
 * or setExitAfterRating.
 */
package com.galsatec.hub.model.event;

/***
 * notify orderDetail to rating Can not be Sticky.
 */
public class NotifyOrderDetailRatingEvent extends RatingEvent {
    /**
     * Defaults to false, which the no-argument constructor keeps.
     */
    private boolean isExitAfterRating;

    public NotifyOrderDetailRatingEvent() {

    }

    public NotifyOrderDetailRatingEvent(boolean isExitAfterRating) {
        this.isExitAfterRating = isExitAfterRating;
    }

    public boolean isExitAfterRating() {
        return isExitAfterRating;
    }

    public void setExitAfterRating(boolean exitAfterRating) {
        isExitAfterRating = exitAfterRating;
    }
}
