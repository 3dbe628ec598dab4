// Stand-in for the zzbar scanner's ScanResult: the decoded text and the symbology it came from.
package com.zzbar;

import com.google.zxing.BarcodeFormat;

public class ScanResult {
    private final String result;
    final BarcodeFormat format;

    public ScanResult(String result, BarcodeFormat format) {
        this.result = result;
        this.format = format;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return format + ":" + result;
    }
}
