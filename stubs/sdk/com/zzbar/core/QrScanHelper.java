// Stand-in for the zzbar scanner's QrScanHelper: puts the scan view into the activity's content,
// behind the screen's own views, hands it the delegate and switches the camera and spotting state.
// No camera is opened: frames reach the scan view through QRCodeView.onPreviewFrame.
package com.zzbar.core;

import android.app.Activity;
import android.view.ViewGroup;

public class QrScanHelper {
    private final QRCodeView scanView;

    public QrScanHelper(Activity activity) {
        scanView = new QRCodeView(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(scanView, 0,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(QRCodeView.Delegate delegate) {
        scanView.setDelegate(delegate);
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
        scanView.setDelegate(null);
    }
}
