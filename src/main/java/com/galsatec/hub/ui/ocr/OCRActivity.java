/*
 * Camera screen built on the Baidu OCR camera activity. The recognised words from the Baidu JSON
 * result are placed in the code field. On confirm, that text and the photo path go to
 * EpodUploader, whose status callbacks appear as a progress dialog and warning dialogs.
 */
package com.galsatec.hub.ui.ocr;

import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.baidu.ocr.ui.camera.OCRCameraActivity;
import com.google.gson.Gson;
import com.galsatec.comm.utils.StringUtils;
import com.galsatec.comm.utils.ToastUtils;
import com.galsatec.hub.R;
import com.galsatec.hub.util.AppPreferences;
import com.galsatec.hub.util.LogUtil;

import java.io.File;
import java.util.Arrays;

public class OCRActivity extends OCRCameraActivity {

    private static final String TAG = "OCRActivity";
    AppPreferences sHelper;
    MaterialDialog progressDialog;
    MaterialDialog warningDialog;
    EpodUploader epodUploader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences and the uploader are created and the progress dialog is built here, before
        // any recognition or listener callback can use them.
        sHelper = new AppPreferences(this);
        epodUploader = new EpodUploader(this);
        epodUploader.setStatusListener(statusListener);
        initProgressDialog();
    }

    @Override
    public void saveCorpRect(float a1, float a2, float a3, float a4) {
        float[] rect = new float[]{a1, a2, a3, a4};
        // Stores the four crop values as one string, so 0.1, 0.2, 0.9, 0.8 become "[0.1, 0.2, 0.9,
        // 0.8]" and then "0.1, 0.2, 0.9, 0.8".
        sHelper.setDefaultCorpRect(Arrays.toString(rect).replace("[", "").replace("]", ""));
    }

    /**
     * Maps uploader outcomes to dialogs: every end state closes the progress dialog and shows its
     * text in a warning, and errors show the Throwable's toString.
     */
    EpodUploader.OnStatusListener statusListener = new EpodUploader.OnStatusListener() {
        @Override
        public void onStart() {
            progressDialog.show();
        }

        @Override
        public void onError(Throwable tr) {
            progressDialog.dismiss();
            showWarningDialog(tr.toString());
        }

        @Override
        public void onMsg(String msg) {
            progressDialog.dismiss();
            showWarningDialog(msg);
        }

        @Override
        public void onFinish() {
            progressDialog.dismiss();
            // After a posted draft, the superclass init() runs before the uploading notice is
            // shown.
            init();
            showWarningDialog(getString(R.string.detail_epod_uploading));
        }
    };


    private void initProgressDialog() {

        progressDialog = new MaterialDialog.Builder(this)
                .theme(Theme.LIGHT)
                .content(R.string.detail_loading)
                .progress(true, 0)
                .build();

    }

    private void showWarningDialog(String warning) {

        // Each call builds and shows a new dialog and overwrites warningDialog without dismissing
        // an earlier one; cancelable lets the user close it.
        warningDialog = new MaterialDialog.Builder(this)
                .theme(Theme.LIGHT)
                .content(warning)
                .cancelable(true)
                .show();

    }

    Gson gson = new Gson();

    @Override
    public void onRecognitionStart() {
        super.onRecognitionStart();
        progressDialog.show();
    }

    @Override
    public void onRecognized(String result) {
        progressDialog.dismiss();
        super.onRecognized(result);
        try {
            // Words are joined without separators, so "AB" and "123" give "AB123". A parse failure
            // or missing words_result is caught and logged and leaves the field unchanged.
            BaiduORCResult baiduORCResult = gson.fromJson(result, BaiduORCResult.class);
            StringBuilder builder = new StringBuilder();
            for (BaiduORCResult.WordsResultBean wordsResultBean : baiduORCResult.getWords_result()) {
                builder.append(wordsResultBean.getWords());
            }
            setCodeEditView(builder.toString());
            LogUtil.verbose(TAG, "onRecognized: " + getText());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error3(TAG, "onRecognized", e);
        }
        LogUtil.verbose(TAG, "onRecognized: " + result);
    }

    @Override
    public void onConfirm(File imageFile) {
        //check valid

        if (StringUtils.isBlank(getText())) {
            // Blank text stops here with a toast, so no order query runs.
            ToastUtils.show(OCRActivity.this, "识别结果不能为空");
            return;
        }
        epodUploader.startUpload(getText(), imageFile.getAbsolutePath());
    }
}
