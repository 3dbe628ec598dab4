package com.galsatec.comm.scan;

import android.app.Activity;

import com.google.zxing.integration.android.IntentIntegrator;

/**
 * Starts the app's scan screens through the barcode library's integrator: callers set the capture
 * activity, extras and request code on what getInstance returns and call initiateScan.
 */
public class ScanManager {

    /**
     * An integrator for the activity with the app's defaults: portrait kept, no beep, no saved
     * barcode image.
     */
    public static IntentIntegrator getInstance(Activity activity) {
        // A new integrator per call, so settings made by one caller never carry over to another.
        IntentIntegrator integrator = new IntentIntegrator(activity);
        integrator.setOrientationLocked(true);
        integrator.setBeepEnabled(false);
        // No image is saved, so results carry only the decoded text.
        integrator.setBarcodeImageEnabled(false);
        return integrator;
    }
}
