// Stand-in for the zzbar scanner's QRCodeView: the camera preview view. The camera is a device
// this stand-in does not drive, so nothing is ever scanned and the Delegate is never called; the
// view only keeps which kind of code it is set to look for and whether spotting is on.
package com.zzbar.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zzbar.ScanResult;

public class QRCodeView extends FrameLayout {

    public interface Delegate {
        void onScanQRCodeSuccess(ScanResult result);

        void onScanQRCodeOpenCameraError();
    }

    private boolean qrCodeMode = true;
    private boolean spotting;
    private final Runnable startSpot = new Runnable() {
        @Override
        public void run() {
            spotting = true;
        }
    };

    public QRCodeView(Context context) {
        super(context);
    }

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void switchToQrCode() {
        qrCodeMode = true;
    }

    public void switchToBarCode() {
        qrCodeMode = false;
    }

    /** Turns spotting back on after the delay. */
    public void restartPreviewDelayed(long delayMillis) {
        removeCallbacks(startSpot);
        postDelayed(startSpot, delayMillis);
    }

    void setSpotting(boolean on) {
        removeCallbacks(startSpot);
        spotting = on;
    }
}
