/*
 * Copies a log file's bytes into memory in 8 KB chunks and decodes them as UTF-8 once at the end;
 * on any read error it logs a warning and returns "".
 */
package com.galsatec.hub.util.system;

import android.content.Context;

import com.galsatec.hub.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the app's log files for upload.
 */
public class LogFileReader {

    /**
     * The whole file as UTF-8 text; "" when it cannot be read.
     */
    public static String readFile(Context context, String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Decoding only after every chunk is joined keeps a multi-byte character that was
            // split across two reads intact.
            return out.toString("UTF-8");
        } catch (IOException e) {
            LogUtil.warn3("LogFileReader", "cannot read " + path, e);
            // A missing file ends here too, since FileNotFoundException is an IOException.
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
