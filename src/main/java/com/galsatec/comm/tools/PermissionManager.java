package com.galsatec.comm.tools;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions on behalf of an activity. The answer comes back to a headless
 * fragment added to the activity, so callers need no onRequestPermissionsResult of their own; the
 * listener runs once every requested permission is granted.
 */
public class PermissionManager {
    private static final String FRAGMENT_TAG = "com.galsatec.comm.tools.PermissionManager";
    private static final int REQUEST_CODE = 0x5a;

    public interface PermissionsRequestListener {
        void onPermissionsGranted();
    }

    private final FragmentActivity activity;
    private PermissionsRequestListener requestListener;

    public PermissionManager(FragmentActivity activity) {
        this.activity = activity;
    }

    public void setRequestListener(PermissionsRequestListener requestListener) {
        this.requestListener = requestListener;
    }

    /**
     * Requests the permissions not granted yet; with none missing the listener runs at once.
     */
    public void getPermissions(String[] permissions) {
        // Only missing permissions are requested, so a partly granted set prompts just for the
        // rest.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            notifyGranted();
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        // The fragment is reused by tag so that repeated requests do not add another headless
        // fragment.
        RequestFragment fragment = (RequestFragment) fm.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            // The commit runs now so the fragment is attached before requestPermissions, which
            // needs that. Allowing state loss lets this run after onSaveInstanceState.
            fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        }
        // This is set on every call, so the fragment answers only the latest manager. A fragment
        // restored by the system has none until the next request.
        fragment.manager = this;
        fragment.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    private void notifyGranted() {
        if (requestListener != null) {
            requestListener.onPermissionsGranted();
        }
    }

    /**
     * Receives the system's answer for the activity.
     */
    public static class RequestFragment extends Fragment {
        PermissionManager manager;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // The result arrays are empty when the request was interrupted, and nothing is
            // reported then.
            if (requestCode != REQUEST_CODE || manager == null || grantResults.length == 0) {
                return;
            }
            // A single denial skips the listener. Denials are never reported.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            manager.notifyGranted();
        }
    }
}
