package com.galsatec.comm.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Version differences of the platform in one place.
 */
public class AppCompat {
    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    /**
     * An intent that opens the system installer for the package file: from Android 7 on the file
     * goes through the app's FileProvider (the authority) with read permission granted, before
     * that as a file URI.
     */
    public static Intent getInstallIntent(Context context, String authority, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, authority, apkFile);
            // Without this grant the installer cannot read the content URI. From Android 7 on,
            // handing a file URI to another app throws.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        // Data and type are set in one call because setData and setType each clear the other.
        intent.setDataAndType(uri, APK_MIME_TYPE);
        return intent;
    }
}
