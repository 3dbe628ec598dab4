// Stand-in for the zzbar scanner's QRCodeView: the camera preview view. The camera is a device
// this stand-in does not drive: a frame is handed in as a picture (onPreviewFrame), and while
// spotting is on, the code zxing finds in it (a QR code or a barcode, whichever the mode) goes to
// the Delegate, which checks its kind; spotting then stops until restarted.
package com.zzbar.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zzbar.ScanResult;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

public class QRCodeView extends FrameLayout {

    public interface Delegate {
        void onScanQRCodeSuccess(ScanResult result);

        void onScanQRCodeOpenCameraError();
    }

    private static final EnumSet<BarcodeFormat> CODES = EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.EAN_13,
            BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.CODE_39,
            BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR);

    /** The kind of code the screen expects; the screen itself checks what it is handed. */
    private boolean qrCodeMode = true;
    private boolean spotting;
    private Delegate delegate;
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

    /**
     * A frame from the camera. While spotting, decodes it with zxing and hands the code found to
     * the delegate; returns whether one was handed on.
     */
    public boolean onPreviewFrame(Bitmap frame) {
        if (!spotting || delegate == null) {
            return false;
        }
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, CODES);
        try {
            Result result = new MultiFormatReader().decode(new BinaryBitmap(
                    new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
            delegate.onScanQRCodeSuccess(new ScanResult(result.getText(), result.getBarcodeFormat()));
            return true;
        } catch (ReaderException e) {
            return false;
        }
    }

    void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    void setSpotting(boolean on) {
        removeCallbacks(startSpot);
        spotting = on;
    }
}
