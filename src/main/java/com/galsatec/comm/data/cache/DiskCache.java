/*
 * One process-wide instance maps string keys to files in a DiskCache folder under the app's cache
 * directory and reads and writes them with Java serialization. Every public method is synchronized
 * on that instance, so calls from this process never interleave. A value that fails to write or
 * read back has its file deleted, so a later getAsSerializable returns null instead of failing
 * again.
 */
package com.galsatec.comm.data.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Serializable values kept as files under the app's cache folder, one file per key, so they
 * survive a restart until the system clears the cache.
 */
public class DiskCache {
    private static DiskCache instance;

    private final File directory;

    private DiskCache(File directory) {
        this.directory = directory;
    }

    public static synchronized DiskCache getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the singleton from holding on to a screen. The first
            // caller's context fixes the folder for the life of the process.
            instance = new DiskCache(new File(context.getApplicationContext().getCacheDir(), "DiskCache"));
        }
        return instance;
    }

    private File file(String key) {
        // Characters outside the allowed set turn into '_', so keys like "a/b" and "a:b" both
        // become "a_b". The hash prefix usually still tells them apart.
        return new File(directory, String.valueOf(key.hashCode()) + "_" + key.replaceAll("[^A-Za-z0-9_.-]", "_"));
    }

    public synchronized boolean contains(String key) {
        return file(key).exists();
    }

    /**
     * A null value removes the key.
     */
    public synchronized void put(String key, Serializable value) {
        if (value == null) {
            remove(key);
            return;
        }
        if (!directory.exists()) {
            directory.mkdirs();
        }
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file(key)));
            out.writeObject(value);
        } catch (IOException e) {
            // Drops a partly written file so a later read never meets a truncated stream.
            file(key).delete();
        } finally {
            close(out);
        }
    }

    /**
     * The stored value, or null when there is none or it cannot be read back.
     */
    public synchronized Serializable getAsSerializable(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return (Serializable) in.readObject();
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            file.delete();
            return null;
        } finally {
            close(in);
        }
    }

    public synchronized boolean remove(String key) {
        return file(key).delete();
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
