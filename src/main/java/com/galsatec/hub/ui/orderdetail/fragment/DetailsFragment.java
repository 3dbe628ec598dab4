/*
 * Shows one order's details as the view half of an MVP pair with CargoInfoPresenter2. The
 * presenter is injected in initInjector and given this fragment as its view, then pushes data in
 * through the OrderInfoView callbacks such as showDrivers, showOrderDetail, showAddress and
 * showCustomFields. Two action buttons are reused across order states: btnSubmit for dispatch,
 * pickup, delivery or rating, and btnHandshake for scan, handshake QR code or hand-over. For each
 * button, whichever setup method ran last decides its text and click target. Taps and activity
 * results go back into presenter calls, and the button bar stays hidden until showErrorRes shows
 * it.
 */
package com.galsatec.hub.ui.orderdetail.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.galsatec.comm.bean.DriverInfo;
import com.galsatec.comm.tools.PermissionManager;
import com.galsatec.comm.utils.StringUtils;
import com.galsatec.comm.utils.ToastUtils;
import com.galsatec.comm.view.ImageWithTextButton;
import com.galsatec.comm.view.StatusDialog;
import com.galsatec.hub.R;
import com.galsatec.hub.ui.orderdetail.contract.OrderInfoContract;
import com.galsatec.hub.ui.orderdetail.presenter.CargoInfoPresenter2;
import com.galsatec.hub.util.LocationUtil;
import com.galsatec.hub.util.OrderUtils;
import com.galsatec.hub.util.role.RoleNameUtils;
import com.galsatec.hub.model.CustomFieldDetails;
import com.galsatec.hub.model.IModified;
import com.galsatec.hub.model.OrderDetail;
import com.galsatec.hub.model.TokenOwnerRole;
import com.galsatec.hub.ui.base.BaseMvpFragment;
import com.galsatec.hub.ui.view.CustomFieldView;
import com.galsatec.hub.ui.view.TextArrowItem;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class DetailsFragment extends BaseMvpFragment<CargoInfoPresenter2> implements IModified, OrderInfoContract.OrderInfoView {

    /**
     * These view references are bound only in initView and are null until it runs, so no show*
     * callback may arrive before then.
     */
    View erdView;
    TextView tvErd;
    TextView tvNum;
    View driverView;
    View llMultiDriver;
    TextView tvDrivers;
    ImageView ivDelivered;
    TextView tvName;
    TextView tvCarplate;
    TextView tvPhone;
    ImageView ivAvatar;
    TextArrowItem taBindEtc;
    TextView tvClient;
    TextView tvFromSla;
    TextView tvFromCompany;
    TextView tvFromAddress;
    TextView tvToSla;
    TextView tvToCompany;
    TextView tvToAddress;

    ViewGroup lnCustom;
    ViewGroup remarkView;
    ImageWithTextButton btnSubmit;
    ImageWithTextButton btnHandshake;
    LinearLayout btnView;

    /**
     * Filled by getFragmentComponent().inject(this) in initInjector. Most click handlers call this
     * field directly, while driversClickListener and bindEtcClickListener go through
     * getPresenter(), which initInjector points at the same object.
     */
    @Inject
    CargoInfoPresenter2 presenter;

    /**
     * Attached only in the multi-driver case of showDrivers; a tap asks the presenter to open the
     * full driver list.
     */
    View.OnClickListener driversClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            getPresenter().openDriversInfo();
        }
    };

    public static DetailsFragment newInstance() {
        DetailsFragment fragment = new DetailsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is null while the fragment is not attached, so the GrowingIO ignore call
        // is skipped then instead of receiving null.
        if (getActivity() != null) {
            GrowingIO.getInstance().ignoreFragment(getActivity(), this);
        }
    }

    @Override
    public void initInjector() {
        // Injection must come first: before it the presenter field is null, so setPresenter would
        // get null and setView would dereference it.
        getFragmentComponent().inject(this);
        setPresenter(presenter);
        presenter.setView(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_orderdetails;
    }

    @Override
    public void getBundle(@NonNull Bundle bundle) {

    }

    @Override
    public void initView(View view) {
        erdView = view.findViewById(R.id.erdView);
        tvErd = view.findViewById(R.id.tv_erd);
        tvNum = view.findViewById(R.id.tv_num);
        driverView = view.findViewById(R.id.driverView);
        llMultiDriver = view.findViewById(R.id.ll_multi_driver);
        tvDrivers = view.findViewById(R.id.tv_drivers);
        ivDelivered = view.findViewById(R.id.iv_delivered);

        tvName = view.findViewById(R.id.tv_name);
        tvCarplate = view.findViewById(R.id.tv_carplate);
        tvPhone = view.findViewById(R.id.tv_phone);
        ivAvatar = view.findViewById(R.id.iv_avatar);
        taBindEtc = view.findViewById(R.id.ta_bind_etc);
        tvClient = view.findViewById(R.id.tv_client);
        tvFromSla = view.findViewById(R.id.tv_from_sla);
        tvFromCompany = view.findViewById(R.id.tv_from_company);
        tvFromAddress = view.findViewById(R.id.tv_from_address);
        tvToSla = view.findViewById(R.id.tv_to_sla);
        tvToCompany = view.findViewById(R.id.tv_to_company);
        tvToAddress = view.findViewById(R.id.tv_to_address);
        lnCustom = view.findViewById(R.id.ln_custom);
        remarkView = view.findViewById(R.id.remarkView);
        btnSubmit = view.findViewById(R.id.btn_submit);
        btnHandshake = view.findViewById(R.id.btn_handshake);
        btnView = view.findViewById(R.id.btnView);
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public void setupView(View view) {
        // Hides the btnView button bar at setup through onPauseView; it stays hidden until
        // showErrorRes is called with View.VISIBLE.
        onPauseView();
    }

    @Override
    public void onViewCreated(android.view.View view, @androidx.annotation.Nullable android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void showMessage(String msg) {

    }

    @Override
    public void showLoading(String msg) {
        // The dialog is built with the given text before it is shown; hideLoading dismisses the
        // same progressDialog field, so it expects showLoading to have run first.
        initProgressDialog(msg);
        progressDialog.show();
    }

    @Override
    public void hideLoading() {
        progressDialog.dismiss();
    }

    @Override
    public void showError(String errorMsg) {

    }

    @Override
    public boolean isModified() {
        return false;
    }

    @Override
    public void onExit() {
        // Closes the whole host activity, not just this fragment, and needs the fragment to be
        // attached because getActivity() is dereferenced.
        getActivity().finish();
    }

    @Override
    public boolean openedGps() {
        return LocationUtil.isGpsEnabled(getContext());
    }

    @Override
    public void showToastMessage(String message) {
        ToastUtils.show(getContext(), message);
    }

    @Override
    public void showMessage2(String errorRes) {
        tvErd.setText(errorRes);
    }

    @Override
    public void showWarning(String errorContent) {
        tvNum.setText(errorContent);
    }

    @Override
    public void showStatusDialog(StatusDialog.StatusType type, String message, DialogInterface.OnDismissListener dismissListener) {

    }

    @Override
    public void hideStatusDialog() {

    }

    @Override
    public void showDrivers(List<DriverInfo> list) {
        // Three layouts by driver count: none hides both driver views, one fills the single-driver
        // card, and two or more show a summary row instead. For example, a list of 3 hides
        // driverView and sets tvDrivers from R.string.driver_num with 3.
        if (list == null || list.isEmpty()) {
            driverView.setVisibility(View.GONE);
            llMultiDriver.setVisibility(View.GONE);
        } else if (list.size() == 1) {
            llMultiDriver.setVisibility(View.GONE);
            // Clears any listener left by an earlier multi-driver call, so the hidden row can no
            // longer open the driver list.
            llMultiDriver.setOnClickListener(null);

            driverView.setVisibility(View.VISIBLE);
            DriverInfo driverInfo = list.get(0);
            // Each missing name, plate or mobile falls back to the detail_no_record text on its
            // own, so a driver with only a plate shows two placeholders.
            String noRecord = getString(R.string.detail_no_record);
            tvName.setText(driverInfo.name != null ? driverInfo.name : noRecord);
            tvCarplate.setText(driverInfo.truckPlate != null ? driverInfo.truckPlate : noRecord);
            tvPhone.setText(driverInfo.mobile != null ? driverInfo.mobile : noRecord);

            String phone = driverInfo.mobile;
            // The number is stored as the view's tag for phoneClickListener to read back, and the
            // tap handler is attached only when there is a number to call.
            if (!StringUtils.isEmpty(phone)) {
                tvPhone.setTag(phone);
                tvPhone.setOnClickListener(phoneClickListener);
            }
        } else {
            driverView.setVisibility(View.GONE);
            llMultiDriver.setVisibility(View.VISIBLE);
            tvDrivers.setText(getString(R.string.driver_num, list.size()));
            llMultiDriver.setOnClickListener(driversClickListener);
        }
    }

    /**
     * Reads the number from the tapped view's tag and asks for confirmation in a light-themed
     * dialog. Only the positive button requests CALL_PHONE, and the call intent starts only from
     * onPermissionsGranted.
     */
    View.OnClickListener phoneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            final String phone = (String) v.getTag();
            // Covers a view tapped without a stored number; no dialog is shown then.
            if (StringUtils.isEmpty(phone)) {
                return;
            }
            new MaterialDialog.Builder(getContext()).content(phone).theme(Theme.LIGHT).negativeText(R.string.detail_cancel).positiveText(R.string.detail_call).onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    // get mobile permissions
                    PermissionManager pm = new PermissionManager(getActivity());
                    pm.setRequestListener(new PermissionManager.PermissionsRequestListener() {
                        @Override
                        public void onPermissionsGranted() {
                            // ACTION_CALL places the call directly instead of opening the dialer,
                            // which is why CALL_PHONE is requested first. phone is final so the
                            // nested callbacks can capture it.
                            Intent dialIntent = new Intent(Intent.ACTION_CALL);
                            dialIntent.setData(Uri.parse("tel:" + phone));
                            startActivity(dialIntent);
                        }
                    });
                    pm.getPermissions(new String[]{Manifest.permission.CALL_PHONE});
                }
            }).build().show();
        }
    };


    @Override
    public void showOrderDetail(OrderDetail orderDetail) {
        // The temperature row is shown only when the order marks it visible. In that case
        // temperatureDetail must be non-null, because getTempSize is called on it before the
        // warning check.
        if (orderDetail.isVisibleEtcTemp()) {
            taBindEtc.setVisibility(View.VISIBLE);
            taBindEtc.setOnClickListener(bindEtcClickListener);

            boolean hasWarning = OrderUtils.hasTemperatureOutOfRange(orderDetail);
            String temperatureSize = "" + orderDetail.temperatureDetail.getTempSize();
            // An out-of-range reading replaces the value with an empty string and shows the
            // warning icon. Otherwise the value is shown and the icon hidden: a size of 3 becomes
            // the text 3.
            if (hasWarning) {
                taBindEtc.setValue("");
                taBindEtc.getIvWarningView().setVisibility(View.VISIBLE);
            } else {
                taBindEtc.setValue(temperatureSize);
                taBindEtc.getIvWarningView().setVisibility(View.GONE);
            }
        } else {
            taBindEtc.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener bindEtcClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            getPresenter().openEtcInfo();
        }
    };

    @Override
    public void setButtonsVisible(boolean visible, boolean i) {
        // visible decides whether the delivered stamp appears at all; the second flag only picks
        // the drawable, ic_delivered_zh when true and ic_delivered when false.
        if (visible) {
            ivDelivered.setVisibility(View.VISIBLE);
            if (i) {
                ivDelivered.setImageResource(R.drawable.ic_delivered_zh);
            } else {
                ivDelivered.setImageResource(R.drawable.ic_delivered);
            }
        } else {
            ivDelivered.setVisibility(View.GONE);
        }
    }

    @Override
    public void showCode(String s) {
        // A null code and an empty code both clear the client text.
        tvClient.setText(TextUtils.isEmpty(s) ? "" : s);
    }

    @Override
    public void showAddress(String fromSla, String code, String streat) {
        tvFromSla.setText(fromSla);
        // The from side takes fromSla, code and streat in that order. showContact fills the to
        // side the same way, putting a name in the company view and a mobile number in the address
        // view.
        tvFromCompany.setText(code);
        tvFromAddress.setText(streat);
    }

    @Override
    public void showContact(String toSla, String name, String mobile) {
        tvToSla.setText(toSla);
        tvToCompany.setText(name);
        tvToAddress.setText(mobile);
    }

    @Override
    public void showNote(String remark) {
        // A null or empty remark hides the whole remark block. Otherwise tv_remark is looked up
        // inside remarkView on each call rather than cached.
        if (StringUtils.isEmpty(remark)) {
            remarkView.setVisibility(View.GONE);
        } else {
            TextView tvRemark = (TextView) remarkView.findViewById(R.id.tv_remark);
            tvRemark.setText(remark);
            remarkView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showCustomFields(List<CustomFieldDetails> customFieldDetailList, boolean isEnabled) {
        if (customFieldDetailList == null || customFieldDetailList.isEmpty()) {
            lnCustom.setVisibility(View.GONE);
        } else {
            // Old field views are removed first so that a repeated call replaces the list instead
            // of appending to it; every field view gets the same isEnabled flag.
            lnCustom.removeAllViews();
            for (CustomFieldDetails details : customFieldDetailList) {
                CustomFieldView customFieldView = new CustomFieldView(getContext(), details, isEnabled);
                lnCustom.addView(customFieldView);
            }
            lnCustom.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResumeView(){
        // handShake available
        btnHandshake.setVisibility(View.VISIBLE);
        // This sets btnHandshake to the scan action. setOwnerRole and setTokenRole set the same
        // button for the handshake QR code and for hand-over, each replacing the text and
        // listener, so the last of the three to run wins.
        btnHandshake.setEnabled(true);
        btnHandshake.setText(getString(R.string.handshake_dispatch));
        btnHandshake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                presenter.openScan();
            }
        });
    }


    @Override
    public void setOwnerRole(TokenOwnerRole role){
        btnHandshake.setVisibility(View.VISIBLE);
        btnHandshake.setText(RoleNameUtils.getHandshakeText(role, getContext()));
        btnHandshake.setEnabled(true);
        btnHandshake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                presenter.openHandshakeQrCode();
            }
        });
    }

    @Override
    public void setTokenRole(TokenOwnerRole role){
        btnHandshake.setVisibility(View.VISIBLE);
        btnHandshake.setText(RoleNameUtils.getHandOverText(role, getContext()));
        btnHandshake.setEnabled(true);
        btnHandshake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                presenter.handOver();
            }
        });
    }

    // Dispatch
    @Override
    public void showEmpty() {
        // Like the handshake setups, showEmpty, showOwnerRole, updateOwnerRole and hideLoading3
        // each take over btnSubmit with their own text and action (dispatch, pickup, delivery or
        // rating), and only the latest call stays in effect.
        btnSubmit.setVisibility(View.VISIBLE);
        btnSubmit.setEnabled(true);
        btnSubmit.setText(getString(R.string.dispatch));
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                presenter.openTruckList();
            }
        });
    }

    // pick up
    @Override
    public void showOwnerRole(TokenOwnerRole role) {
        btnSubmit.setVisibility(View.VISIBLE);
        btnSubmit.setEnabled(true);
        btnSubmit.setText(RoleNameUtils.getPickupText(role, getContext()));
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                presenter.pickup2();
            }
        });
    }

    @Override
    public void updateOwnerRole(TokenOwnerRole role) {
        btnSubmit.setVisibility(View.VISIBLE);
        btnSubmit.setEnabled(true);
        btnSubmit.setText(RoleNameUtils.getDeliverText(role, getContext()));
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                presenter.deliver();
            }
        });

    }

    @Override
    public void onPauseView(){
        showErrorRes(View.GONE);
    }

    @Override
    public void showErrorRes(int visible) {
        // visible goes straight to setVisibility, so it must be View.VISIBLE, View.INVISIBLE or
        // View.GONE.
        btnView.setVisibility(visible);
    }

    @Override
    public void hideLoading3() {
        btnSubmit.setVisibility(View.VISIBLE);
        btnSubmit.setText(getString(R.string.order_rating));
        btnSubmit.setEnabled(true);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // false marks a rating started from this button; the activity-result path for
                // request code 4 calls the same method with true.
                presenter.postRatingEvent(false);
            }
        });
    }

    @Override
    public void showTitleRes(int visible) {
        // Sets both action buttons at once, separately from the btnView bar that showErrorRes
        // controls.
        btnHandshake.setVisibility(visible);
        btnSubmit.setVisibility(visible);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled. Codes 14 and 4 return early and so skip
        // super.onActivityResult; code 18 breaks instead and still reaches super, as do failed and
        // unknown results.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 14: {
                    presenter.gotoMilestone();
                    return;
                }
                case 4: {
                    presenter.postRatingEvent(true);
                    return;
                }
                case 18: {
                    // Request 18 needs a non-null data intent. Both extras go to submitPickup,
                    // which receives null for any extra that is absent.
                    ArrayList podUpLoadInfo = data.getParcelableArrayListExtra("EXTRA_SUBMIT_FILE_INFO");
                    String remark = data.getStringExtra("EXTRA_SUBMIT_REMARK");
                    presenter.submitPickup(podUpLoadInfo, remark);
                    break;
                }
                default:
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

}
