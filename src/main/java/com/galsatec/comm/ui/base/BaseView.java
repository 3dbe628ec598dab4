package com.galsatec.comm.ui.base;

import android.content.DialogInterface;

import com.galsatec.comm.view.StatusDialog;

/**
 * What every screen offers its presenter: loading and status dialogs, messages, and leaving.
 */
public interface BaseView {

    /**
     * The loading indicator stays until hideLoading.
     */
    void showLoading(String message);

    void hideLoading();

    void showMessage(String message);

    void showError(String message);

    /**
     * Unlike showMessage and showError, this is shown as a toast.
     */
    void showToastMessage(String message);

    /**
     * Shows the status dialog in the given state; the listener, if any, runs when it is dismissed.
     */
    void showStatusDialog(StatusDialog.StatusType statusType, String message,
            DialogInterface.OnDismissListener listener);

    void hideStatusDialog();

    /**
     * Closes the screen.
     */
    void onExit();

    boolean openedGps();
}
