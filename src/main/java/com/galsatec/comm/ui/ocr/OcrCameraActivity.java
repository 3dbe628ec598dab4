package com.galsatec.comm.ui.ocr;

import com.baidu.ocr.ui.camera.OCRCameraActivity;

/**
 * The OCR camera screen of the recognition SDK under the names the app's screens use: the
 * recognised text is set with setText, and showTakePicture goes back to the camera for the next
 * capture.
 */
public class OcrCameraActivity extends OCRCameraActivity {

    /**
     * Puts the text in the screen's code field, where getText reads it and the user can correct it.
     */
    public void setText(String text) {
        // It changes a view, so call it on the main thread.
        setCodeEditView(text);
    }

    /**
     * Returns to the camera for the next capture; the recognised text is cleared.
     */
    public void showTakePicture() {
        init();
    }
}
