/*
 * Declares one field-injection entry point per screen. Each activity passes itself to the inject
 * overload for its own class, and the implementing component fills that activity's dependencies.
 */
package com.galsatec.hub.di;

import com.galsatec.hub.ui.AuthorizedUsersActivity;
import com.galsatec.hub.ui.BatchCheckInActivity;
import com.galsatec.hub.ui.BatchOperationActivity;
import com.galsatec.hub.ui.CreateAuthorizedUserActivity;
import com.galsatec.hub.ui.DriverDetailActivity;
import com.galsatec.hub.ui.InviteTruckQRActivity;
import com.galsatec.hub.ui.ListItemCustomizedActivity;
import com.galsatec.hub.ui.MainActivity;
import com.galsatec.hub.ui.ScheduleActivity;
import com.galsatec.hub.ui.SearchOrderListActivity;
import com.galsatec.hub.ui.SettingsActivity;
import com.galsatec.hub.ui.SingleCDeliveryGroupOrderList;
import com.galsatec.hub.ui.SplitOrderActivity;
import com.galsatec.hub.ui.SplitSuccessActivity;
import com.galsatec.hub.ui.WelcomeActivity;
import com.galsatec.hub.ui.account.SwitchAccountActivity;
import com.galsatec.hub.ui.cargolines.PagesCargolinesActivity;
import com.galsatec.hub.ui.discrepancy.DiscrepancyDetailsActivity;
import com.galsatec.hub.ui.etc.VisibleEtcActivity;
import com.galsatec.hub.ui.guide.GuideActivity;
import com.galsatec.hub.ui.location.LocationActivity;
import com.galsatec.hub.ui.location.SetLocationActivity;
import com.galsatec.hub.ui.orderdetail.MapActivity;
import com.galsatec.hub.ui.orderdetail.OrderDetails2Activity;
import com.galsatec.hub.ui.orderdetail.RejectReasonActivity;
import com.galsatec.hub.ui.orderdetail.RemarkActivity;
import com.galsatec.hub.ui.orderlist.HandOverActivity;
import com.galsatec.hub.ui.prompt.FTutorialActivity;
import com.galsatec.hub.ui.scan.QuickHsScanActivity;
import com.galsatec.hub.ui.scan.ScanCodeActivity;
import com.galsatec.hub.ui.settings.ContactActivity;
import com.galsatec.hub.ui.settings.ServiceAgreementActivity;
import com.galsatec.hub.ui.signup.SelectAccountActivity;
import com.galsatec.hub.ui.uploadpic.HsDeliveryEpodActivity;
import com.galsatec.hub.ui.uploadpic.UploadEpodActivity;
import com.galsatec.hub.ui.user.UserIdentityActivity;

/**
 * Injects each screen's fields; ActivityComponent2 implements it, built per activity.
 */
public interface ActivityComponent {
    /**
     * Java picks the overload from the argument's compile-time type. A screen must therefore call
     * inject with a reference typed as its own class to reach its own overload.
     */
    void inject(DiscrepancyDetailsActivity discrepancyDetailsActivity);

    void inject(RejectReasonActivity rejectReasonActivity);

    void inject(VisibleEtcActivity visibleEtcActivity);

    void inject(ContactActivity contactActivity);

    void inject(ServiceAgreementActivity serviceAgreementActivity);

    void inject(MapActivity mapActivity);

    void inject(UploadEpodActivity uploadEpodActivity);

    void inject(HsDeliveryEpodActivity hsDeliveryEpodActivity);

    void inject(HandOverActivity handOverActivity);

    void inject(ScanCodeActivity scanCodeActivity);

    void inject(InviteTruckQRActivity inviteTruckQRActivity);

    void inject(SplitOrderActivity splitOrderActivity);

    void inject(SplitSuccessActivity splitSuccessActivity);

    void inject(OrderDetails2Activity orderDetails2Activity);

    /**
     * None of these methods returns anything; the injected fields are set as a side effect of the
     * call.
     */
    void inject(MainActivity mainActivity);

    void inject(GuideActivity guideActivity);

    void inject(ListItemCustomizedActivity listItemCustomizedActivity);

    void inject(WelcomeActivity welcomeActivity);

    void inject(SelectAccountActivity selectAccountActivity);

    void inject(SwitchAccountActivity switchAccountActivity);

    /**
     * This screen is injected the same way as the classes named as activities.
     */
    void inject(SingleCDeliveryGroupOrderList singleCDeliveryGroupOrderList);

    void inject(BatchCheckInActivity batchCheckInActivity);

    void inject(DriverDetailActivity driverDetailActivity);

    void inject(UserIdentityActivity userIdentityActivity);

    void inject(SettingsActivity settingsActivity);

    void inject(SearchOrderListActivity searchOrderListActivity);

    void inject(QuickHsScanActivity quickHsScanActivity);

    void inject(BatchOperationActivity batchOperationActivity);

    void inject(LocationActivity locationActivity);

    void inject(SetLocationActivity setLocationActivity);

    void inject(PagesCargolinesActivity pagesCargolinesActivity);

    void inject(ScheduleActivity scheduleActivity);

    void inject(FTutorialActivity fTutorialActivity);

    void inject(AuthorizedUsersActivity authorizedUsersActivity);

    void inject(CreateAuthorizedUserActivity createAuthorizedUserActivity);

    /**
     * A new screen that needs injection needs its own overload here. Without one, calling inject
     * with it does not compile unless a listed supertype matches, and then only that supertype's
     * overload runs.
     */
    void inject(RemarkActivity remarkActivity);
}
