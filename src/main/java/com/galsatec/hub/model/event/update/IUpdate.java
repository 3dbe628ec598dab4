/*
 * Callback contract with one handler per update stage event: check start and finish, download
 * start, progress, download finish and error.
 */
package com.galsatec.hub.model.event.update;

public interface IUpdate {
    void onCheckStartEvent(CheckStartEvent event);
    void onCheckFinishEvent(CheckEvent event);
    void onDownloadStartEvent(StartEvent event);
    void onProgressEvent(ProgressEvent progressEvent);
    void onDownloadFinishEvent(FinishEvent finishEvent);
    void onErrorEvent(ErrorEvent errorEvent);
}
