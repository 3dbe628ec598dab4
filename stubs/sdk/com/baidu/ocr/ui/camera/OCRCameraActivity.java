// Stand-in for the Baidu OCR UI's OCRCameraActivity: a plain Activity with the hooks subclasses
// override. There is no camera capture or recognition here, so onRecognitionStart, onRecognized
// and onConfirm are never called by this class itself; the recognised text is only what
// setCodeEditView puts there.
package com.baidu.ocr.ui.camera;

import android.app.Activity;

import java.io.File;

public class OCRCameraActivity extends Activity {
    private String text = "";

    /** Resets the screen for the next capture: clears the recognised text. */
    public void init() {
        text = "";
    }

    public String getText() {
        return text;
    }

    public void setCodeEditView(String text) {
        this.text = text == null ? "" : text;
    }

    /** Called with the crop rectangle chosen on the camera screen. */
    public void saveCorpRect(float left, float top, float right, float bottom) {
    }

    public void onRecognitionStart() {
    }

    public void onRecognized(String result) {
    }

    public void onConfirm(File imageFile) {
    }
}
