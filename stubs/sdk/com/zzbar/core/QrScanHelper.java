// Stand-in for the zzbar scanner's QrScanHelper: owns the scan view for an activity and switches
// the camera and spotting state. No camera is opened, so no result is delivered to the delegate.
package com.zzbar.core;

import android.app.Activity;

public class QrScanHelper {
    private final QRCodeView scanView;
    private QRCodeView.Delegate delegate;

    public QrScanHelper(Activity activity) {
        scanView = new QRCodeView(activity);
    }

    public void setDelegate(QRCodeView.Delegate delegate) {
        this.delegate = delegate;
    }

    public QRCodeView getScanView() {
        return scanView;
    }

    public void startCamera() {
        scanView.setSpotting(true);
    }

    public void stopCamera() {
        scanView.setSpotting(false);
    }

    public void stopSpot() {
        scanView.setSpotting(false);
    }

    public void destroy() {
        stopCamera();
        delegate = null;
    }
}
