// Stand-in for the zzbar scanner's CodeTypeUtils: tells a QR code from other symbologies.
package com.zzbar;

import com.google.zxing.BarcodeFormat;

public final class CodeTypeUtils {
    private CodeTypeUtils() {
    }

    public static boolean isQrCode(ScanResult result) {
        return result != null && result.format == BarcodeFormat.QR_CODE;
    }
}
