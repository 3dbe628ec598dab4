/*
 * UpdateEvent subtype carrying one boolean flag, isManully, fixed by the only constructor and
 * changeable through setManully.
 */
package com.galsatec.hub.model.event.update;

public class InitEvent extends UpdateEvent {


    private boolean isManully;

    public InitEvent(boolean isManully) {
        this.isManully = isManully;
    }

    public boolean isManully() {

        return isManully;
    }

    public void setManully(boolean manully) {
        isManully = manully;
    }
}
