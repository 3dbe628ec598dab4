package com.galsatec.comm.scan;

import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.galsatec.comm.R;
import com.galsatec.comm.ui.scan.BaseScanWithControlActivity;

/**
 * The scan screen with QR, barcode and multi-barcode modes (BaseScanWithControlActivity) that
 * reports every code through one callback, with the name of the ScanCodeType it was scanned in,
 * and can offer an OCR mode besides.
 */
public abstract class BaseScanCodeActivity extends BaseScanWithControlActivity {

    /**
     * The kind of app that scans, sent with requests that need it.
     */
    public abstract String getAppType();

    /**
     * A code scanned in the mode named by type.
     */
    public abstract void scanCodeCallback(String type, BarcodeResult result);

    @Override
    protected void handleQrCode(String code) {
        // The mode decides the format tag: QR mode reports QR_CODE and both barcode modes report
        // CODE_128, whatever symbology was actually read.
        scanCodeCallback(ScanCodeType.QR_CODE.name(), toResult(code, BarcodeFormat.QR_CODE));
    }

    @Override
    protected void handleBarCode(String code) {
        scanCodeCallback(ScanCodeType.BAR_CODE.name(), toResult(code, BarcodeFormat.CODE_128));
    }

    @Override
    protected void handleMultiBarcode(String code) {
        scanCodeCallback(ScanCodeType.MULTI_BAR_CODE.name(), toResult(code, BarcodeFormat.CODE_128));
    }

    /**
     * Switching modes needs no extra work here; subclasses may override.
     */
    @Override
    protected void onSwitchToQrCode() {
    }

    @Override
    protected void onSwitchToBarCode() {
    }

    @Override
    protected void onSwitchToMultiBarCode() {
    }

    /**
     * Switches to the QR code mode.
     */
    protected void qrCodeSelected() {
        // Goes through the mode button's click, so the switch runs the same path as a user tap.
        qrCodeButtonControl.performClick();
    }

    /**
     * Shows the OCR control; a tap on it calls onOcrSelected.
     */
    protected void enableOcrMode() {
        // Needs a layout with R.id.ocrView; without it findViewById returns null and the next line
        // throws.
        View ocrView = findViewById(R.id.ocrView);
        ocrView.setVisibility(View.VISIBLE);
        ocrView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOcrSelected();
            }
        });
    }

    /**
     * The OCR control was tapped.
     */
    public void onOcrSelected() {
    }

    private static BarcodeResult toResult(String code, BarcodeFormat format) {
        // Only the text and format are filled; raw bytes, result points and source data are null,
        // so callers must not rely on them.
        return new BarcodeResult(new Result(code, null, null, format), null);
    }
}
