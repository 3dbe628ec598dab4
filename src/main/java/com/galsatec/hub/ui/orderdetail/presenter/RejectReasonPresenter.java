/*
 * Backs a screen for choosing one reason to reject an order. init reads the order from the
 * EXTRA_ORDER extra and seeds the list with a selected placeholder reason whose id is -1.
 * startLogic then fetches the real reasons for that order and replaces the list when any arrive.
 * selectReason keeps at most one entry selected, and submitRejectReason returns the selected id to
 * the caller in a result intent.
 */
package com.galsatec.hub.ui.orderdetail.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galsatec.comm.bean.RejectReason;
import com.galsatec.comm.di.scope.ContextLife;
import com.galsatec.comm.utils.StringUtils;
import com.galsatec.hub.R;
import com.galsatec.hub.data.error.ErrorMessageResolver;
import com.galsatec.hub.data.error.StatusCodeMessage;
import com.galsatec.hub.model.OrderDetail;
import com.galsatec.hub.model.RelationDetails;
import com.galsatec.hub.model.WrapperRejectReason;
import com.galsatec.hub.model.response.BaseResponse;
import com.galsatec.hub.ui.orderdetail.contract.NavigationContract.NavigationPresenter;
import com.galsatec.hub.ui.orderdetail.model.RejectReasonModel;
import com.galsatec.hub.util.AppPreferences;
import com.galsatec.hub.util.IntentExtras;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Subscriber;

public class RejectReasonPresenter extends NavigationPresenter {
    @Inject
    RejectReasonModel rejectReasonService;
    @Inject
    AppPreferences userSession;
    OrderDetail orderDetail;
    RelationDetails relationDetails;
    /**
     * List shared with the view. It is changed in place, and the view is told through
     * notifyReasonsChanged after each change.
     */
    List<WrapperRejectReason> reasons = new ArrayList<>();
    IntentExtras intentHelper;
    private Context context;
    private Activity activity;

    @Inject
    public RejectReasonPresenter(@ContextLife("Activity") Context context,
                                 Activity activity) {
        this.context = context;
        this.activity = activity;
        intentHelper = new IntentExtras(activity);
    }

    @Override
    public void init() {
        relationDetails = userSession.getRelationDetails();

        orderDetail = (OrderDetail) intentHelper.getParcelableExtra
                ("EXTRA_ORDER");
        // Placeholder that stays when the fetch fails or returns no reasons, so submitting in that
        // case returns -1.
        RejectReason rejectReason = new RejectReason();
        rejectReason.id = -1L;
        rejectReason.description =
                rejectReasonService.getString(R.string.none_reject_reason);
        WrapperRejectReason wrapperRejectReason = new WrapperRejectReason
                (rejectReason);
        wrapperRejectReason.setSelected(true);
        reasons.add(wrapperRejectReason);
    }


    public List<WrapperRejectReason> getReasons() {
        return reasons;
    }

    /**
     * Selection is exclusive: only the entry at position ends up selected. A position outside the
     * list clears every selection. For example, position 5 with three reasons selects nothing,
     * after which submitRejectReason shows the warning.
     */
    public void selectReason(int position) {
        for (int i = 0; i < reasons.size(); i++) {
            if (i == position) {
                reasons.get(i).setSelected(true);
            } else {
                reasons.get(i).setSelected(false);
            }
        }
        mView.notifyReasonsChanged();
    }

    @Override
    public void startLogic() {
        mView.initViews();
        fetchRejectReasons();

    }

    /**
     * 获取拒绝分拨原因
     */
    private void fetchRejectReasons() {
        // Requires init to have loaded a non-null order and relation details. The partner code
        // sent to the server is the relation's userId.
        String orderId = orderDetail.id;
        relationDetails.getApiTag();
        String partnerCode = relationDetails.userId;
        String deviceToken = userSession.getDeviceToken();
        mRxManage.add(rejectReasonService.fetchRejectReasons(partnerCode,
                deviceToken, orderId).subscribe(new Subscriber
                <BaseResponse<List<RejectReason>>>() {
            @Override public void onStart() {
                mView.showLoading(rejectReasonService
                        .getString(R.string.loading));
            }

            @Override public void onCompleted() {
                // The loading dialog is hidden both here and in onError, so it closes whichever
                // way the request ends.
                mView.hideLoading();
            }

            @Override public void onError(Throwable e) {
                mView.hideLoading();
                ErrorMessageResolver resolver = new ErrorMessageResolver(
                        context);
                resolver.setException((Exception) e);
                resolver.setExtra(rejectReasonService.getString(R.string
                        .get_reject_reason));
                // The resolver may produce no text, in which case nothing is shown.
                if (!StringUtils.isEmpty(resolver.getErrorMessage())) {
                    mView.showToastMessage(resolver.getErrorMessage());
                }
            }

            @Override
            public void onNext(BaseResponse<List<RejectReason>> response) {
                onResponse(response);
            }

            public void onResponse(
                    BaseResponse<List<RejectReason>> response) {
                // A null response is ignored and the current list stays as it is.
                if (response == null) {
                    return;
                }
                if (!response.isSuccess()) {
                    StatusCodeMessage statusCodeMessage = new
                            StatusCodeMessage(
                            context, response.getCodeType());
                    if (!StringUtils.isEmpty(statusCodeMessage.getMessage())) {
                        mView.showToastMessage(statusCodeMessage
                                .getMessage());
                    }
                    return;
                }
                List<RejectReason> rejectReasons = response.data;
                // Only a non-empty list replaces the current entries, which drops the placeholder.
                if (rejectReasons != null && rejectReasons.size() > 0) {
                    reasons.clear();
                    for (int i = 0; i < rejectReasons.size(); i++) {
                        reasons.add(new WrapperRejectReason(rejectReasons
                                .get(i)));
                    }
                    mView.notifyReasonsChanged();
                }
            }
        }));
    }


    /**
     * 确认提交
     */
    public void submitRejectReason() {
        // Takes the first selected entry in list order. With none selected reasonIds stays null,
        // and the user is warned instead of the screen finishing.
        Long reasonIds = null;
        for (int i = 0; i < reasons.size(); i++) {
            WrapperRejectReason wrapperRejectReason = reasons.get(i);
            if (wrapperRejectReason.isSelected()) {
                reasonIds = wrapperRejectReason.getReason().id;
                break;
            }
        }
        if (null == reasonIds) {
            mView.showToastMessage(rejectReasonService.getString(R.string
                    .rejection_reason_warning));
            return;
        }
        Intent intent = new Intent();
        // A single Long id is returned under EXTRA_REASON_IDS.
        intent.putExtra("EXTRA_REASON_IDS", reasonIds);
        mView.finishWithResult(intent);
    }


}
