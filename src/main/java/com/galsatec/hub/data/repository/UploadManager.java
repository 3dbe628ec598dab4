/*
 * Turns picked image paths into queued upload jobs and sends them. The two queue methods compress
 * each existing file, store an UploadRecord and one UploadPicRequest per file through HubDao, and
 * post the batch as a Draft on EventBus. uploadDraft, also reached through uploadByTimestamp,
 * sends each request through performUpload on the io scheduler. performUpload picks the HubApi
 * endpoint, maps the reply or exception to a StatusCodeType, and writes the outcome back to the
 * store. resetUploadFlags and deleteExpiredFiles maintain the cached rows in UploadPicCacheTable
 * through the ContentResolver.
 */
package com.galsatec.hub.data.repository;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.galsatec.comm.bean.MilestoneNumber;
import com.galsatec.comm.bean.event.HandshakeEvent;
import com.galsatec.comm.utils.CommonUtils;
import com.galsatec.comm.utils.StringUtils;
import com.galsatec.hub.ServiceLocator;
import com.galsatec.hub.api.HttpException2;
import com.galsatec.hub.api.HubApi;
import com.galsatec.hub.api.ProgressRequestBody;
import com.galsatec.hub.controller.HubDao;
import com.galsatec.hub.db.UploadPicCacheTable;
import com.galsatec.hub.model.Draft;
import com.galsatec.hub.model.OrderDetail;
import com.galsatec.hub.model.RelationDetails;
import com.galsatec.hub.model.StatusCodeType;
import com.galsatec.hub.model.UploadRecord;
import com.galsatec.hub.model.UploadResult;
import com.galsatec.hub.model.event.UploadDraftEvent;
import com.galsatec.hub.model.event.UploadedProgressEvent;
import com.galsatec.hub.model.event.WrapUploadEvent;
import com.galsatec.hub.model.request.UploadPicRequest;
import com.galsatec.hub.model.response.BaseResponse;
import com.galsatec.hub.model.response.BatchEpodResponse;
import com.galsatec.hub.util.AppPreferences;
import com.galsatec.hub.util.ImageHelper;
import com.galsatec.hub.util.LogUtil;
import com.galsatec.hub.util.StringUtils2;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class UploadManager {
  private Context context;
  private ContentResolver resolver;
  private UploadProgressListener progressListener;
  /**
   * Both statics are read from ServiceLocator when the class first loads, so ServiceLocator must
   * be ready before any member, including the static queue methods, is used.
   */
  private static HubDao dao = ServiceLocator.getInstance().getDataAccessor();
  private static AppPreferences settings = ServiceLocator.getInstance().getSettings();

  /**
   * Posts byte counts for uploadId on EventBus; each UploadManager creates one instance and passes
   * it to every HubApi call in performUpload.
   */
  public class UploadProgressListener implements ProgressRequestBody.ProgressListener {
    private long uploadId;
    private long lastReportedBytes = 0;

    @Override
    public void onProgress(long bytesWritten, long contentLength, boolean done) {
      // report at most every 20000 bytes, and always once the upload is complete
      if (lastReportedBytes + 20000 <= bytesWritten || bytesWritten == contentLength) {
        lastReportedBytes = bytesWritten;
        EventBus.getDefault().post(new UploadedProgressEvent(uploadId, bytesWritten));
      }
    }
  }

  public UploadManager(Context context) {
    this.context = context;
    this.resolver = context.getContentResolver();
    progressListener = new UploadProgressListener();
  }

  /**
   * Queues one draft covering several orders. Every file shares the joined order id, the fixed
   * MILESTONE_5 milestone and a fixed batch label as order number. Always returns true, even when
   * no file survives and the request list is empty.
   */
  public static boolean queueBatchUpload(RelationDetails relationDetails, List<String> orderIdList,
                                         List<String> pathList, UploadPicRequest.Type eType) {
    // Each id is followed by @, so [A, B] becomes A@B@ and a single id gives A@; performUpload
    // treats any @ in orderId as a batch.
    final StringBuffer orderIds = new StringBuffer();
    for (int index = 0; index < orderIdList.size(); index++) {
      orderIds.append(orderIdList.get(index));
      orderIds.append("@");
    }
    Context context = ServiceLocator.getInstance().getContext();
    List<UploadPicRequest> requestList = new ArrayList<>();
    // The record and all its requests carry this one timestamp, the kind of value
    // uploadByTimestamp passes to HubDao to load a draft.
    long ts = new Date().getTime();

    UploadRecord record = new UploadRecord();
    record.setRole(relationDetails.role);
    record.setRoleId(relationDetails.getId());
    record.setUploading(false);
    record.setTimestamp(ts);
    UploadRecord.Type recordType = (eType == UploadPicRequest.Type.HS_EPOD
      || eType == UploadPicRequest.Type.EPOD) ? UploadRecord.Type.EPOD : UploadRecord.Type.EXCEPTION;
    record.setType(recordType);

    // The record is stored before its requests and stays stored even if none of them are added.
    dao.insertUploadRecord(record);

    for (int index = 0; index < pathList.size(); index++) {
      UploadPicRequest request;
      String path = pathList.get(index);
      File file = new File(path);
      // Missing files and files whose compression returns an empty path are skipped without any
      // error.
      if (file.exists()) {
        path = ImageHelper.compressImage(context, pathList.get(index));
        if (!StringUtils.isEmpty(path)) {
          request = new UploadPicRequest();
          request.filePath = path;
          request.fileName = StringUtils2.getFileName(request.filePath);
          request.orderId = orderIds.toString();
          request.orderNum = "批量操作";
          request.eType = eType;
          request.milestoneId = MilestoneNumber.MILESTONE_5.name();
          request.longitude = settings.getLocationLon();
          request.latitude = settings.getLocationLat();
          // contentLength is the size of the compressed file that gets uploaded.
          request.contentLength = new File(path).length();
          request.timestamp = ts;
          requestList.add(request);
          dao.insertUploadPic(request);
        }
      }

    }

    EventBus.getDefault().post(new WrapUploadEvent(new UploadDraftEvent(new Draft(record,
      requestList))));
    return true;
  }

  /**
   * Queues one draft for a single order. The record also carries the order and ERP numbers, and
   * each request keeps the sub-order id, exRelationId and the caller's milestone, which
   * performUpload later clamps.
   */
  public static boolean queueUpload(RelationDetails relationDetails, String exRelationId,
                                    OrderDetail orderDetail, String subOrderId, List<String> pathList,
                                    UploadPicRequest.Type eType, String milestoneId) {
    Context context = ServiceLocator.getInstance().getContext();
    List<UploadPicRequest> requestList = new ArrayList<>();
    long ts = new Date().getTime();

    UploadRecord record = new UploadRecord();
    record.setRole(relationDetails.role);
    record.setRoleId(relationDetails.getId());
    record.setUploading(false);
    record.setTimestamp(ts);
    record.setOrderNum(orderDetail.orderNumber);
    record.setErpNum(orderDetail.erpNumber);
    UploadRecord.Type recordType = (eType == UploadPicRequest.Type.HS_EPOD
      || eType == UploadPicRequest.Type.EPOD) ? UploadRecord.Type.EPOD : UploadRecord.Type.EXCEPTION;
    record.setType(recordType);

    dao.insertUploadRecord(record);

    for (String path : pathList) {
      UploadPicRequest request;
      File file = new File(path);
      // Existence is checked on the original path before compression; a missing file or an empty
      // compressed path drops only that entry.
      if (!file.exists()) continue;

      request = new UploadPicRequest();
      request.orderId = orderDetail.id;
      request.orderNum = orderDetail.orderNumber;
      request.subOrderId = subOrderId;
      request.milestoneId = milestoneId;
      request.eType = eType;

      path = ImageHelper.compressImage(context, path);
      if (StringUtils.isEmpty(path)) continue;

      request.filePath = path;
      request.fileName = StringUtils2.getFileName(request.filePath);

      request.longitude = settings.getLocationLon();
      request.latitude = settings.getLocationLat();

      request.contentLength = new File(path).length();
      request.exRelationId = exRelationId;
      request.timestamp = ts;
      requestList.add(request);
      dao.insertUploadPic(request);
    }

    EventBus.getDefault().post(new WrapUploadEvent(new UploadDraftEvent(new Draft(record,
                                                                                  requestList))));
    return true;
  }

  /**
   * Outcome of one performUpload call; on success statusCode stays null, so readers check success
   * before reading the code.
   */
  public static class UploadOutcome {
    private boolean success;
    private StatusCodeType statusCode;

    public void setSuccess(boolean success) {
      this.success = success;
    }

    public StatusCodeType getStatusCode() {
      return statusCode;
    }

    public void setStatusCode(StatusCodeType statusCode) {
      this.statusCode = statusCode;
    }
  }

  /**
   * Always returns an outcome instead of throwing, because the return sits in the finally block,
   * which also updates the stored row.
   */
  public UploadOutcome performUpload(UploadPicRequest item) {
    StatusCodeType statusCode = StatusCodeType.UNKNOWN;

    try {
      Gson gson;

      // A missing connection is raised as an IOException so it ends as NETWORK_UNAVAILABLE, which
      // does not count as a try.
      if (!CommonUtils.isConnectionAvailable(context)) {
        throw new IOException("network unavailable");
      }

      RelationDetails relationDetails = ServiceLocator.getInstance().getSettings()
                                                      .getRelationDetails();

      BaseResponse rsp;
      gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();

      LogUtil.info2("RxUploadFile", "uploadEpodImage orderId=" + item.id);
      LogUtil.info2("RxUploadFile", "uploadEpodImage path=" + item.filePath);

      //最多上传到第5个状态
      if (MilestoneNumber.valueOf(item.milestoneId).ordinal()
          >= MilestoneNumber.MILESTONE_5.ordinal()) {
        // A milestone at or past MILESTONE_5 becomes MILESTONE_5 and any earlier one becomes
        // MILESTONE_4, so MILESTONE_2 is sent as MILESTONE_4. A name unknown to MilestoneNumber
        // throws from valueOf and ends as UNKNOWN.
        item.milestoneId = MilestoneNumber.MILESTONE_5.name();
      } else { //标记到第4个状态
        item.milestoneId = MilestoneNumber.MILESTONE_4.name();
      }

      // There are three routes. A non-exception single order goes to uploadHsEpod as a plain
      // BaseResponse. A non-exception with @ goes to uploadEpod with a BatchEpodResponse body.
      // Exception types go to uploadExceptionFile with an OrderDetail body. The third route posts
      // a HandshakeEvent only when data is also present.
      if (!item.eType.isException()) {
        if (!item.orderId.contains("@")) {
          String json = HubApi.uploadHsEpod(item, relationDetails.getApiTag(), progressListener);
          rsp = gson.fromJson(json, BaseResponse.class);

          if (rsp.isSuccess()) {
            EventBus.getDefault().post(new HandshakeEvent(item.orderId, true));
          }
        } else {
          Type epodType = new TypeToken<BaseResponse<BatchEpodResponse>>() {
          }.getType();
          String json = HubApi.uploadEpod(item, progressListener);
          rsp = gson.fromJson(json, epodType);
        }
      } else {
        Type eType = new TypeToken<BaseResponse<OrderDetail>>() {
        }.getType();
        String json = HubApi.uploadExceptionFile(item, relationDetails.getApiTag(),
                                                 progressListener);
        rsp = gson.fromJson(json, eType);
        if (rsp.isSuccess() && rsp.data != null) {
          EventBus.getDefault().post(new HandshakeEvent(item.orderId, true));
        }
      }

      // If Gson yields null, statusCode stays UNKNOWN and the row is handled as a counted failure.
      if (rsp != null) {
        statusCode = rsp.getCodeType();
      }
    } catch (HttpException2 e) {
      LogUtil.error2("RxUploadFile", "HttpException:" + e.getMessage());
      statusCode = StatusCodeType.SERVER_ERROR;
    } catch (FileNotFoundException e) {
      LogUtil.error2("RxUploadFile", "FileNotFoundException:" + e.getMessage());
      statusCode = StatusCodeType.FILE_MISSING;
    } catch (IOException e) {
      LogUtil.error2("RxUploadFile", "IOException: " + "Network error");
      statusCode = StatusCodeType.NETWORK_UNAVAILABLE;
    } catch (Exception e) {
      statusCode = StatusCodeType.UNKNOWN;
    } finally {
      int tryCount = item.tryCount;
      UploadOutcome result = new UploadOutcome();

      if (statusCode == StatusCodeType.SUCCESS) {
        LogUtil.error2("RxUploadFile", "upload success   : " + item.orderId);
        dao.deleteFailedRecord(item.id);
        result.setSuccess(true);
        return result;
      }

      // Network outages do not use up a try; only server, file or unknown failures advance
      // try_count toward the limit of 3 used by deleteExpiredFiles.
      if (statusCode != StatusCodeType.NETWORK_UNAVAILABLE) tryCount++;
      // Example: a row with try_count 2 that ends in SERVER_ERROR is stored with 3, which meets
      // the limit deleteExpiredFiles checks; NETWORK_UNAVAILABLE would leave it at 2.
      ContentValues values = new ContentValues();
      values.put("error_type", statusCode.getName());
      values.put("try_count", tryCount);
      values.put("readed", 1);
      values.put("uploaded_size", 0);
      dao.fillUploadPic(values, item);
      result.setSuccess(false);
      result.setStatusCode(statusCode);

      return result;
    }
  }

  public void uploadDraft(final Draft draft) {
    List<UploadPicRequest> requestList = draft.getRequestList();
    // Requests are uploaded one at a time, in list order, on an io thread, and the draft's record
    // is flagged is_uploading before each one.
    Observable.from(requestList).map(new Func1<UploadPicRequest, UploadResult>() {
      @Override public UploadResult call(UploadPicRequest request) {
        ContentValues values = new ContentValues();
        values.put("is_uploading", true);
        dao.updateByValues(draft.getRecord().getId(), values);

        return new UploadResult(draft, performUpload(request));
      }
    }).subscribeOn(Schedulers.io()).subscribe(new Subscriber<UploadResult>() {
      @Override public void onCompleted() {
      }

      @Override public void onError(Throwable e) {
        // Reached only if something outside performUpload's catches throws, such as a HubDao call.
        // The record is unflagged, the message is stored, and the remaining requests are not sent.
        ContentValues values = new ContentValues();
        values.put("is_uploading", false);
        values.put("error", e.getMessage());
        dao.updateByValues(draft.getRecord().getId(), values);

        e.printStackTrace();
      }

      @Override public void onNext(UploadResult uploadResult) {
        handleResult(uploadResult);
      }

      // Clears is_uploading after each request and, on failure, stores the StatusCodeType ordinal
      // as error; a success writes no error value.
      public void handleResult(UploadResult uploadResult) {
        ContentValues values = new ContentValues();
        values.put("is_uploading", false);
        if (!uploadResult.getResponse().success) {
          values.put("error", uploadResult.getResponse().getStatusCode().ordinal());
        }
        dao.updateByValues(draft.getRecord().getId(), values);
      }
    });
  }

  /**
   * The null selection resets every cached row, undoing the readed and uploaded_size values that
   * performUpload writes on failure.
   */
  public void resetUploadFlags() {
    ContentValues values = new ContentValues();
    values.put("readed", 0);
    values.put("uploaded_size", 0);
    resolver.update(UploadPicCacheTable.CONTENT_URI, values, null, null);
  }

  public List<UploadPicRequest> getPendingRequests() {
    return dao.getUploadPics();
  }

  public void deleteExpiredFiles() {
    long ts = new Date().getTime();
    String where =
      // files that failed at least 3 times and are older than 3 days
      "try_count >=? AND timestamp<=?";

    // 259200000 ms is 3 × 24 × 3600 × 1000, which is three days, so the cutoff is now minus three
    // days.
    int count = resolver.delete(UploadPicCacheTable.CONTENT_URI, where,
                                new String[]{String.valueOf(3),
                                             String.valueOf(ts - 259200000L)});
    if (count > 0) LogUtil.info2("RxUploadFile", "删除过期的图片文件, count=" + count);
  }

  public void uploadByTimestamp(long timestamp) {
    // Each Draft emitted for the timestamp is passed to uploadDraft, which schedules its own work
    // on the io scheduler.
    dao.observeDraft(timestamp).subscribeOn(Schedulers.io())
      .subscribe(new Subscriber<Draft>() {
        @Override public void onCompleted() {

        }

        @Override public void onError(Throwable e) {
          LogUtil.error2("uploadByTimestamp", e.getMessage());
          e.printStackTrace();
        }

        @Override public void onNext(Draft draft) {
          handleDraft(draft);
        }

        private void handleDraft(Draft draft) {
          uploadDraft(draft);
        }
      });
  }
}
