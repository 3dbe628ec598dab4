// The scan-mode Controller that BaseQuickHsScanActivity and
// BaseScanWithControlActivity use without an import (so it lives in their package; its
// package-private handleCode/onSelected are overridden there). A controller handles a scanned
// code for one mode and, on a failed scan, shows its warning as a toast.
package com.galsatec.comm.ui.scan;

import android.content.Context;
import android.widget.Toast;

public abstract class Controller {
    protected final Context context;
    private String warning;

    public Controller(Context context) {
        this.context = context;
    }

    /**
     * Package-private, so only classes in this package can implement or call it.
     */
    abstract void handleCode(String code);

    abstract void onSelected();

    public void setWarning(String warning) {
        this.warning = warning;
    }

    /**
     * Does nothing until setWarning has been given a non-null text.
     */
    public void scanFailed() {
        if (warning != null) {
            Toast.makeText(context, warning, Toast.LENGTH_SHORT).show();
        }
    }
}
