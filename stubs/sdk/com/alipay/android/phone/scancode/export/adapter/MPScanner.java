// Stand-in for the Alipay (mPaaS) scanner's MPScanner, for decoding codes in a picture the caller
// hands in. Decoding is done for real with zxing (MultiFormatReader over the bitmap's pixels);
// beep() plays a short tone.
package com.alipay.android.phone.scancode.export.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.ToneGenerator;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

public class MPScanner {
    private final EnumSet<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
    private ToneGenerator toneGenerator;
    private volatile boolean released;

    public MPScanner(Context context) {
    }

    /** Limits decoding to these kinds of code; with none set, every kind zxing knows is tried. */
    public void setRecognizeType(MPRecognizeType... types) {
        synchronized (formats) {
            formats.clear();
            for (MPRecognizeType type : types) {
                formats.addAll(type.formats);
            }
        }
    }

    /** Decodes the first code found in the bitmap; null if the bitmap is null or holds none. */
    public MPScanResult scanFromBitmap(Bitmap bitmap) {
        if (bitmap == null || released) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap image =
                new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        synchronized (formats) {
            if (!formats.isEmpty()) {
                hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.copyOf(formats));
            }
        }
        try {
            Result result = new MultiFormatReader().decode(image, hints);
            return new MPScanResult(result.getText());
        } catch (ReaderException e) {
            return null;
        }
    }

    public synchronized void beep() {
        if (released) {
            return;
        }
        try {
            if (toneGenerator == null) {
                toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
            }
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        } catch (RuntimeException e) {
            // No audio output available: the beep is skipped.
        }
    }

    public synchronized void release() {
        released = true;
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }
}
