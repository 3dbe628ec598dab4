package com.galsatec.comm.tools;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Files the app keeps in its own external storage folder (the internal files folder when no
 * external storage is mounted).
 */
public class ExternalStorage {

    /**
     * The folder of the given name for log backups, created when missing.
     */
    public static File getBackupLogFolder(Context context, String name) {
        File base = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is not available.
        if (base == null) {
            base = context.getFilesDir();
        }
        File folder = new File(base, name);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    /**
     * Deletes the folder with everything in it; true when nothing is left.
     */
    public static boolean deleteDirectory(File directory) {
        if (directory == null || !directory.exists()) {
            return true;
        }
        // listFiles returns null for a plain file or on an I/O error. The final delete alone then
        // decides the result.
        File[] children = directory.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    // Failures inside the folder are not reported here. They show up as the last
                    // delete failing on a folder that is not empty.
                    deleteDirectory(child);
                } else {
                    child.delete();
                }
            }
        }
        return directory.delete();
    }

    /**
     * Writes the text as UTF-8 to the path, replacing the file; its folder is created when missing.
     */
    public static void writeLogFile(String path, String content) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Passing false truncates an existing file instead of appending to it.
        Writer writer = new OutputStreamWriter(new FileOutputStream(file, false), "UTF-8");
        try {
            // A null content leaves an empty file.
            writer.write(content == null ? "" : content);
        } finally {
            writer.close();
        }
    }
}
