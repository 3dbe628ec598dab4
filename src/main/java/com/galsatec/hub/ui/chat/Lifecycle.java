/*
 * Start and stop hooks; ChatPresenter registers for events in start, unregisters in stop.
 */
package com.galsatec.hub.ui.chat;

public interface Lifecycle {
    void start();
    void stop();
}
