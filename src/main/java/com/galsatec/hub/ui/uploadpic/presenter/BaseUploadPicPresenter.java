/*
 * Shared presenter logic for the upload-picture screens. init reads the orders and bottom-view
 * type from the launching intent and creates the scanner, which onDestroy releases. onStateChange
 * switches between gallery and camera and toggles both buttons by picture count. validatePictures
 * scans every chosen picture off the UI thread and requires each code to carry a parseable payload
 * with non-empty erp, occ and ccc. It reports back on the UI thread and calls the callback only
 * when no picture fails.
 */
package com.galsatec.hub.ui.uploadpic.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alipay.android.phone.scancode.export.adapter.MPRecognizeType;
import com.alipay.android.phone.scancode.export.adapter.MPScanResult;
import com.alipay.android.phone.scancode.export.adapter.MPScanner;
import com.google.gson.Gson;
import com.galsatec.comm.bean.PicVerify;
import com.galsatec.comm.utils.StringUtils;
import com.galsatec.comm.view.StatusDialog;
import com.galsatec.hub.R;
import com.galsatec.hub.model.ExoHandoverInfo;
import com.galsatec.hub.model.OrderDetail;
import com.galsatec.hub.ui.uploadpic.contract.UploadPicContract;
import com.galsatec.hub.util.AppPreferences;
import com.galsatec.hub.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public abstract class BaseUploadPicPresenter<V extends UploadPicContract.UploadPicView> extends UploadPicContract.UploadPicPresenter<V> {
    /**
     * Stays -1 until init reads EXTRA_BOTTOM_VIEW_TYPE, which also defaults to -1; subclasses may
     * overwrite it after super.init.
     */
    protected int bottomViewType = -1;
    @Inject
    protected AppPreferences helper;

    private MPScanner scanner;
    private List<OrderDetail> orders;

    @Override
    public void init() {
        super.init();
        orders = intentUtils.getParcelableArrayListExtra("EXTRA_ORDERS");
        bottomViewType = intentUtils.getIntExtra("EXTRA_BOTTOM_VIEW_TYPE", -1);

        initScanner();
    }

    private void initScanner() {
        scanner = new MPScanner(mContext);
        scanner.setRecognizeType(MPRecognizeType.QR_CODE, MPRecognizeType.BAR_CODE, MPRecognizeType.DM_CODE, MPRecognizeType.PDF417_CODE);
    }

    @Override
    public void setupView() {
        super.setupView();
    }

    @Override
    public void startLogic() {
        super.startLogic();
    }

    @Override
    protected void onStateChange(int count) {
        // For example, a count of 2 shows the gallery and enables both buttons, while 0 disables
        // them and switches back to the camera view.
        if (count > 0) {
            mView.showGallery();
            mView.setSubmitEnabled(true);
            mView.setHandshakeEnabled(true);
        } else {
            mView.setSubmitEnabled(false);
            mView.setHandshakeEnabled(false);
            mView.showCameraView();
        }
    }

    public List<OrderDetail> getOrders() {
        return orders;
    }

    public void onSubmitClick() { upload(); }

    public void onReady() {}

    /**
     * A subclass returns true to make submit run validatePictures before uploading; false here
     * skips the scan.
     */
    public boolean needValidate() {return false;}

    /**
     * Shows a loading message, then decodes and scans on a separate thread so the UI thread is not
     * blocked; the results come back through notifyValidationResult.
     */
    public void validatePictures(final ValidateCallback callback) {
        mView.showLoading(mActivity.getResources().getString(R.string.pic_varify_ing));
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtil.error("BaseUploadPicPresenter", "识别erpCode开始------------------------------------");
                List<String> paths = getPicPaths();
                List<PicVerify> picVerifyList = new ArrayList<PicVerify>();
                // A null or empty path list yields an empty result list, which counts as zero
                // errors, so the callback still runs.
                if (paths != null && !paths.isEmpty()) {
                    for (int i = 0; i < paths.size(); i++) {
                        String path = paths.get(i);
                        Bitmap bitmap = loadBitmap(path);

                        LogUtil.info("BaseUploadPicPresenter", "validate picture " + path);
                        MPScanResult result = scanner.scanFromBitmap(bitmap);
                        boolean isOk;
                        if (result == null) {
                            LogUtil.info("BaseUploadPicPresenter", "识别失败");
                            isOk = false;
                        } else {
                            String scanCode = result.getText();
                            LogUtil.info("BaseUploadPicPresenter", "scan code: " + scanCode);
                            ExoHandoverInfo info;
                            try {
                                // The first six characters of the scanned text are dropped and the
                                // rest must be JSON for ExoHandoverInfo; a shorter text throws
                                // StringIndexOutOfBoundsException and lands in the catch below.
                                String text = scanCode.substring(6);
                                Gson gson = new Gson();
                                info = gson.fromJson(text, ExoHandoverInfo.class);
                                String erp = info.getErp();
                                String occ = info.getOcc();
                                String ccc = info.getCcc();
                                // All three fields must be non-empty; for example, erp and occ
                                // present with ccc empty still marks the picture as failed.
                                if (StringUtils.isEmpty(erp) || StringUtils.isEmpty(occ) || StringUtils.isEmpty(ccc)) {
                                    isOk = false;
                                    LogUtil.info("BaseUploadPicPresenter", "erp code 不完整");
                                } else {
                                    isOk = true;
                                }
                            } catch (Exception e) {
                                // Any parse problem, including a JSON null that leaves info null,
                                // marks only this picture as failed, and the loop goes on to the
                                // next path.
                                LogUtil.info("BaseUploadPicPresenter", "解析失败", e);
                                isOk = false;
                            }
                        }
                        PicVerify picVerify = new PicVerify(path, isOk);
                        picVerifyList.add(picVerify);
                    }
                }
                // Beeps once per validation run, after every picture has been handled, even when
                // there were none.
                scanner.beep();

                LogUtil.error("BaseUploadPicPresenter", "识别erpCode结束------------------------------------");
                // error处理
                notifyValidationResult(picVerifyList, callback);
            }
        },"scanFromUri").start();
    }

    /**
     * Counts failures on the worker thread, then switches to the UI thread for view changes.
     * Example: three pictures with one failure give errors = 1, so the warning gallery and an
     * error dialog with count 1 appear and onValidated is not called. Zero failures hide the
     * loading message and call onValidated.
     */
    private void notifyValidationResult(final List<PicVerify> results, final ValidateCallback callback) {
        int errImageNum = 0;
        if (results != null && !results.isEmpty()) {
            for (int i = 0; i < results.size(); i++) {
                if (!results.get(i).isOk()) {
                    errImageNum++;
                }
            }
        }
        LogUtil.error("BaseUploadPicPresenter", "errImageNum: " + errImageNum);

        final int errors = errImageNum;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mView.hideLoading();
                if (errors > 0) {
                    mView.setWarnGallery(results);
                    mView.showStatusDialog(StatusDialog.StatusType.ERROR, mActivity.getResources().getString(R.string.pic_err_num, errors), null);
                } else {
                    callback.onValidated();
                }
            }
        });
    }

    /**
     * Decodes the whole file at full size. A missing file is logged and gives null, and a stream
     * that BitmapFactory cannot decode also gives null.
     */
    public Bitmap loadBitmap(String fileName) {
        BufferedInputStream input;
        Bitmap bitmap = null;
        try {
            input = new BufferedInputStream(
                    new FileInputStream(fileName));

            bitmap = BitmapFactory.decodeStream(input);
            input.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        scanner.release();
    }

    public interface ValidateCallback {
        void onValidated();
    }
}
