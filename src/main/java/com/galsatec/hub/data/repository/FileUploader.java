/*
 * Uploads a list of local image paths one after another through ApiService, compressing each with
 * ImageHelper first and falling back to the original when that fails. The work runs in
 * Observable.create on the io scheduler. For each file, a loop builds a multipart part and a
 * Content-Disposition header, subscribes to the service call, and collects replies and failures in
 * two lists local to that subscription. After the loop, the subscriber gets the first collected
 * failure, or else the gathered FileInfo list.
 */
package com.galsatec.hub.data.repository;

import android.content.Context;

import com.galsatec.comm.bean.FileInfo;
import com.galsatec.comm.utils.StringUtils;
import com.galsatec.hub.data.remote.ApiService;
import com.galsatec.hub.model.response.BaseResponse;
import com.galsatec.hub.util.ImageHelper;
import com.galsatec.hub.util.LogUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Holds the Context that ImageHelper.compressImage needs and the ApiService that sends each file.
 */
public class FileUploader {
    private Context context;
    private ApiService apiService;

    public FileUploader(Context context, ApiService apiService) {
        this.context = context;
        this.apiService = apiService;
    }

    /**
     * Uploads the files in order and emits the full list of returned FileInfo once, or only the
     * first error; nothing is emitted until every file has been handled. Each subscription starts
     * with empty lists, so a retry uploads the files afresh.
     */
    public Observable<List<FileInfo>> uploadFiles(List<String> paths) {
        return Observable.create(new Observable.OnSubscribe<List<FileInfo>>() {
            @Override
            public void call(Subscriber<? super List<FileInfo>> sub) {
                List<FileInfo> fileInfoList = new ArrayList<>();
                List<Throwable> errors = new ArrayList<>();
                RequestBody requestBody;
                MultipartBody.Part body;
                String contentDisposition;

                for (String path : paths) {
                    LogUtil.info2("RxUploadFile2", "Upload file:" + path);
                    File file;
                    // Checked at the top of each pass, so a failure recorded by the previous
                    // file's reply ends the loop before more files are sent.
                    if (errors.size() > 0) break;
                    file = new File(path);

                    // A missing path is recorded as the failure and stops the loop, so later paths
                    // are never uploaded and the subscriber gets only this error.
                    if (!file.exists()) {
                        String message = "The file not exists,path: " + path;
                        LogUtil.error2("RxUploadFile2", message);
                        errors.add(new Throwable(message));
                        break;
                    }

                    String newPath = ImageHelper.compressImage(context, path); //图片压缩
                    File newFile = new File(newPath);
                    // Compression counts only when it returns a non-empty path that exists on
                    // disk; otherwise file still points at the original.
                    if (!StringUtils.isEmpty(newPath) && newFile.exists()) {
                        file = newFile;
                    } else {
                        LogUtil.error2("RxUploadFile2", "图片压缩失败后，仍上传原始图片,路径：" + path);
                    }

                    String name;
                    // The encoded name goes only into the Content-Disposition header, while the
                    // multipart part below uses the raw name. Every Java platform must support
                    // UTF-8, so the millisecond-timestamp fallback only satisfies the checked
                    // exception.
                    try {
                        name = URLEncoder.encode(file.getName(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        name = String.valueOf(new Date().getTime());
                    }

                    contentDisposition = "attachment;filename=" + name;

                    // Every file is sent as image/jpg under the form field image, whatever its
                    // real type.
                    requestBody =
                        RequestBody.create(MediaType.parse("image/jpg"), file);
                    body = MultipartBody.Part.createFormData("image",
                        file.getName(), requestBody);

                    apiService.uploadFile(contentDisposition, body)
                        .subscribe(new Subscriber<BaseResponse<FileInfo>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                LogUtil.error2("RxUploadFile2",
                                    "Upload file error,info: " + e.getMessage());
                                errors.add(e);
                            }

                            @Override
                            public void onNext(BaseResponse<FileInfo> response) {
                                LogUtil.info2("RxUploadFile2",
                                    "Upload file success,file name: " + response.data.fileName);
                                fileInfoList.add(response.data);
                            }
                        });
                }

                // An empty paths list skips the loop and emits an empty list followed by
                // completion.
                if (errors.size() > 0) {
                    sub.onError(errors.get(0));
                } else {
                    sub.onNext(fileInfoList);
                    sub.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io());
    }
}
