/*
 * Gathers device and user details plus the app's mobile*.log files from the internal files
 * directory into one text report, keeps a copy in an external backup folder, and Base64-encodes
 * the report into a LogInfoRequest. createLogInfo builds that request on a new thread. reportLog
 * uploads it on the IO scheduler and then, once the server answers and whatever its result,
 * empties mobile.log and deletes the other matching log files. Calling createLogInfo first and
 * reportLog second means the local logs are packed into the request before they are cleared.
 */
package com.galsatec.hub.data.repository;

import android.content.Context;
import android.util.Base64;

import com.galsatec.comm.bean.request.LogInfoRequest;
import com.galsatec.comm.tools.ExternalStorage;
import com.galsatec.hub.data.remote.ApiService;
import com.galsatec.hub.model.response.BaseResponse;
import com.galsatec.hub.util.AppPreferences;
import com.galsatec.hub.util.LogUtil;
import com.galsatec.hub.util.device.DeviceInfo;
import com.galsatec.hub.util.system.LogFileReader;

import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LogReporter {


    private ApiService apiService;
    private Context context;

    public LogReporter(Context context, ApiService apiService) {
        this.apiService = apiService;
        this.context = context;
    }


    /**
     * Nothing runs until subscription, and each subscription rebuilds the request from the log
     * files as they are at that moment.
     */
    public Observable<LogInfoRequest> createLogInfo() {

        return Observable.create(new Observable.OnSubscribe<LogInfoRequest>() {
            @Override
            public void call(Subscriber<? super LogInfoRequest> observableEmitter) {
                LogInfoRequest logInfoRequest = null;
                try {
                    logInfoRequest = new LogInfoRequest();
                    DeviceInfo deviceInfo = new DeviceInfo(context);
                    AppPreferences user = new AppPreferences(context);

                    logInfoRequest.setMobilePlatform(deviceInfo.getPlatformInfo());
                    logInfoRequest.setMobileApplication(deviceInfo.getAppInfo());
                    logInfoRequest.setMobilePhoneModel(deviceInfo.getPhoneModel());
                    logInfoRequest.setMobilePhone(user.getPhoneNumber());
                    logInfoRequest.setDeviceToken(user.getDeviceToken());
                    //调整 MobilePhoneIp 的长度
                    String phoneIp = deviceInfo.getIpAddress();
                    // The request field gets at most the first 15 characters of the address, so a
                    // longer string such as an IPv6 address is cut; the header block below still
                    // prints the full address.
                    if (phoneIp.length() > 15) {
                        phoneIp = phoneIp.substring(0, 15);
                    }
                    logInfoRequest.setMobilePhoneIp(phoneIp);
                    logInfoRequest.setCreatedBy(user.getRelationDetails().getName());
                    // Local time with milliseconds and a numeric zone offset such as +0800; the
                    // header timestamp below uses the same pattern without milliseconds.
                    logInfoRequest.setCreatedAt(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(new Date()));

                    //read file
                    File[] files = context.getFilesDir().listFiles(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String name) {
                            return name.startsWith("mobile") && name.endsWith(".log");
                        }
                    });
                    //排序：mobile.log 排在最后，其余按文件名倒序。
                    Arrays.sort(files, new Comparator<File>() {
                        @Override
                        public int compare(File o1, File o2) {
                            //规则排序：如果file是mobile.log 永远最大的。
                            if (o1.getName().endsWith("mobile.log")) {
                                // Example: mobile1.log, mobile.log and mobile2.log sort to
                                // mobile2.log, mobile1.log, mobile.log.
                                return 1;
                            }
                            if (o2.getName().endsWith("mobile.log")) {
                                return -1;
                            }
                            // 其余按名字倒序。
                            return o2.getName().compareTo(o1.getName());
                        }
                    });
                    final StringBuilder fileBody = new StringBuilder();
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
                    final String timestamp = df.format(new Date());
                    fileBody.append("=============================================================");
                    fileBody.append("\n");
                    fileBody.append("date: " + timestamp);
                    fileBody.append("\n");
                    fileBody.append("Phone: " + user.getPhoneNumber());
                    fileBody.append("\n");
                    fileBody.append("DeviceToken: " + user.getDeviceToken());
                    fileBody.append("\n");
                    fileBody.append("PlatformInfo: " + deviceInfo.getPlatformInfo());
                    fileBody.append("\n");
                    fileBody.append("AppInfo: " + deviceInfo.getAppInfo());
                    fileBody.append("\n");
                    fileBody.append("PhoneModel: " + deviceInfo.getPhoneModel());
                    fileBody.append("\n");
                    fileBody.append("Ip Address: " + deviceInfo.getIpAddress());
                    fileBody.append("\n");
                    fileBody.append("CreatedBy: " + user.getRelationDetails().getName());
                    fileBody.append("\n");
                    fileBody.append("日志文件:[");
                    // The bracketed list records the names of files kept; a file over 5,000,000
                    // bytes is deleted instead of being listed.
                    for (int i = 0; i < files.length; i++) {
                        //当文件大于5M则删除之。
                        if (files[i].length() > 5_000_000) {
                            files[i].delete();
                        } else {
                            fileBody.append(files[i].getName());
                            fileBody.append(",");
                        }
                    }
                    fileBody.append("]\n");
                    fileBody.append("=============================================================");
                    fileBody.append("\n");

                    StringBuilder result = new StringBuilder();
                    // Reads the sorted array from last to first, so mobile.log comes first,
                    // followed by the other files in ascending name order.
                    for (int i = files.length - 1; i >= 0; i--) {
                        String text = LogFileReader.readFile(context, files[i].getPath());
                        result.append(">>>>>>>>>");
                        result.append("读取日志"
                                + files[i].getName());
                        result.append("\n");
                        result.append(text);
                    }

                    // The body stays empty only when no file matched, because each file adds at
                    // least its marker line.
                    if (result.length() == 0) {
                        result.append("没有日志内容");
                    }
                    fileBody.append(result);

                    // The backup folder is deleted first so that no earlier backup remains there
                    // before this report is written into it as mobile.log.
                    ExternalStorage.deleteDirectory(
                            ExternalStorage.getBackupLogFolder(context, "mobile_log"));
                    ExternalStorage.writeLogFile(
                            ExternalStorage.getBackupLogFolder(context, "mobile_log").getAbsolutePath() + File.separator + "mobile.log",
                            fileBody.toString());

                    // Base64.DEFAULT wraps lines every 76 characters, and the logged size counts
                    // those line breaks; getBytes uses the platform default charset.
                    String fileContentEncoderBase64 = Base64.encodeToString(fileBody.toString().getBytes(), Base64.DEFAULT);
                    LogUtil.info2("RxReportLog", "实际大小： " + fileContentEncoderBase64.length());
                    logInfoRequest.setLogFileContent(fileContentEncoderBase64);

                } catch (Exception e) {
                    LogUtil.error2("RxReportLog", "getLogInfo error. ");
                    e.printStackTrace();
                    // After onError nothing more is emitted, so a partly filled request is never
                    // passed on.
                    observableEmitter.onError(e);
                    return;
                }

                // Reached only when the whole try block succeeded, so a subscriber gets exactly
                // one complete request followed by completion.
                observableEmitter.onNext(logInfoRequest);
                observableEmitter.onCompleted();
            }
        }).subscribeOn(Schedulers.newThread());

    }

    /**
     * Uploads the prepared request, and on any server response clears the local log files before
     * emitting the response's success flag.
     */
    public Observable<Boolean> reportLog(LogInfoRequest logInfoRequest) {
        LogUtil.info2("RxReportLog", "开始上传本地缓存日志 ");

        Observable<BaseResponse> observable = apiService.reportAppLog(logInfoRequest);
        return observable.flatMap(new Func1<BaseResponse, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(BaseResponse baseResponse) {

                File[] files = context.getFilesDir().listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return name.startsWith("mobile") && name.endsWith(".log");
                    }
                });
                // mobile.log is emptied in place by opening it for overwrite and writing nothing,
                // while every other matching file is deleted. An IOException while emptying is
                // printed and the loop goes on.
                for (int i = files.length - 1; i >= 0; i--) {
                    if (files[i].exists()) {
                        if (files[i].getPath().endsWith("mobile.log")) {
                            FileWriter writer;
                            try {
                                writer = new FileWriter(files[i]);
                                writer.write("");
                                writer.flush();
                                writer.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            files[i].delete();
                        }
                    }
                }
                // The cleanup above has already run whether this flag is true or false.
                return Observable.just(baseResponse.isSuccess());
            }
        }).subscribeOn(Schedulers.io());

    }

}
