/*
 * Reads only the image bounds first, then decodes with the power-of-two sample that sampleSize
 * picks. One Matrix then both scales to fit and rotates by the EXIF angle, and compressToFile
 * writes the resulting bitmap under the same file name in the images folder of the cache. Limits,
 * quality and format are fixed when the Builder builds the instance; only width, height and
 * quality have setters.
 */
package com.galsatec.comm.tools.compressor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks a picture to fit within a maximum width and height, turns it upright by its EXIF
 * orientation and writes it as JPEG at the given quality into the app's cache folder. Build one
 * with Compressor.Builder.
 */
public class Compressor {
    private final File destinationDirectory;
    private final int maxWidth;
    private final int maxHeight;
    private final int quality;
    private final Bitmap.CompressFormat compressFormat;

    private Compressor(Builder builder) {
        this.destinationDirectory = builder.destinationDirectory;
        this.maxWidth = builder.maxWidth;
        this.maxHeight = builder.maxHeight;
        this.quality = builder.quality;
        this.compressFormat = builder.compressFormat;
    }

    /**
     * The compressed copy of the file, named like it; the original is left as it is. Returns the
     * original when it cannot be decoded.
     */
    public File compressToFile(File imageFile) {
        // Null means the picture could not be decoded; a result equal to the input file means
        // nothing was written.
        Bitmap bitmap = compressToBitmap(imageFile);
        if (bitmap == null) {
            return imageFile;
        }
        if (!destinationDirectory.exists()) {
            destinationDirectory.mkdirs();
        }
        // Same name as the source, so a later picture with that name overwrites the earlier copy.
        File out = new File(destinationDirectory, imageFile.getName());
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(out);
            bitmap.compress(compressFormat, quality, stream);
            return out;
        } catch (IOException e) {
            return imageFile;
        } finally {
            // Recycled once written, on success or failure; the caller gets the file, not the
            // bitmap.
            bitmap.recycle();
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * The picture decoded at the smallest power-of-two sample that still covers the maximum size,
     * scaled down to fit it and rotated upright; null when it cannot be decoded.
     */
    public Bitmap compressToBitmap(File imageFile) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        // A bounds-only decode leaves outWidth and outHeight at -1 when the file is not a readable
        // image.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        Bitmap decoded = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        if (decoded == null) {
            return null;
        }

        // The factor is never above 1, so small pictures are not enlarged. The limits apply to the
        // stored, unrotated size, so 2000x1500 becomes 612x459 (the smaller of 0.306 and 0.544).
        float scale = Math.min(1f, Math.min((float) maxWidth / decoded.getWidth(), (float) maxHeight / decoded.getHeight()));
        Matrix matrix = new Matrix();
        if (scale < 1f) {
            matrix.postScale(scale, scale);
        }
        int degrees = rotationDegrees(imageFile);
        if (degrees != 0) {
            matrix.postRotate(degrees);
        }
        // With nothing to scale or rotate, the decoded bitmap is returned without a copy.
        if (matrix.isIdentity()) {
            return decoded;
        }
        Bitmap result = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
        // createBitmap may hand back the same object, and that one must not be recycled.
        if (result != decoded) {
            decoded.recycle();
        }
        return result;
    }

    private int sampleSize(int width, int height) {
        int sample = 1;
        // Doubles only while the next halving still keeps both sides at or above the limits, so
        // the later scaling can only shrink. For 4000x3000 with 612x816, a sample of 2 gives
        // 2000x1500, while 4 would give a height of 750, which is under 816, so 2 is kept.
        while (width / (sample * 2) >= maxWidth && height / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        return sample;
    }

    private static int rotationDegrees(File imageFile) {
        try {
            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            return exif.getRotationDegrees();
        } catch (IOException e) {
            // An unreadable EXIF block is treated as upright.
            return 0;
        }
    }

    public static class Builder {
        private File destinationDirectory;
        private int maxWidth = 612;
        private int maxHeight = 816;
        private int quality = 80;
        private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

        public Builder(Context context) {
            destinationDirectory = new File(context.getCacheDir(), "images");
        }

        public Builder setMaxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder setMaxHeight(int maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        public Builder setQuality(int quality) {
            this.quality = quality;
            return this;
        }

        public Compressor build() {
            return new Compressor(this);
        }
    }
}
