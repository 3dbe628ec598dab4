package com.galsatec.hub.model.event;

/**
 * Events based on os actions of our app, such as create, start, show, resume, pause, hide, stop.
 */
public class ReportLogEvent {
}
