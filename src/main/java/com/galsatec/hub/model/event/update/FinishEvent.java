/*
 * UpdateEvent subtype carrying a File for the downloaded apk; null when built with the no-argument
 * constructor.
 */
package com.galsatec.hub.model.event.update;

import java.io.File;

public class FinishEvent extends UpdateEvent{


    private File apkFile;

    public FinishEvent() {
    }

    public FinishEvent(File apkFile) {
        this.apkFile = apkFile;
    }


    public File getApkFile() {
        return apkFile;
    }

    public void setApkFile(File apkFile) {
        this.apkFile = apkFile;
    }
}
