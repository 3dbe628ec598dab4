/*
 * Displays an order's cargo lines and sub-orders and collects discrepancy reports for them,
 * together with a comment, photos and damage, shortage and rejection switches. CargoInfoPresenter
 * owns the logic and the cargo item list. OrderLineAdapter2 renders that same list, so the
 * fragment refreshes the list after the presenter changes it. The presenter switches the shared
 * submit button between actions by calling one of several mode methods; each sets the button's
 * text, icon and listener and resets it to disabled. Per-line discrepancy edits are kept in the
 * DiscrepancyHolder singleton and selected lines in the CargoLinesHolder singleton, and both are
 * cleared in onDestroy.
 */
package com.galsatec.hub.ui.orderdetail.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.comm.bean.AppType;
import com.galsatec.comm.bean.MilestoneNumber;
import com.galsatec.comm.bean.OrderLineDiscrepancyDetail;
import com.galsatec.comm.tools.ImageItem;
import com.galsatec.comm.ui.orderdetail.EditCargoExDialog;
import com.galsatec.comm.utils.CTextUtils;
import com.galsatec.comm.utils.StringUtils;
import com.galsatec.comm.utils.ToastUtils;
import com.galsatec.comm.view.CircleImageView;
import com.galsatec.comm.view.ImageWithTextButton;
import com.galsatec.comm.view.StatusDialog;
import com.galsatec.comm.view.bottomsheet.XBottomSheetDialog;
import com.galsatec.comm.view.bottomsheet.XBottomSheetUtil;
import com.galsatec.comm.view.recyclerview.divider.HorizontalDividerItemDecoration;
import com.galsatec.hub.R;
import com.galsatec.hub.adapter.OrderLineAdapter2;
import com.galsatec.hub.model.IModified;
import com.galsatec.hub.model.TokenOwnerRole;
import com.galsatec.hub.model.cargo.ICargoItem;
import com.galsatec.hub.model.cargo.MoreItem;
import com.galsatec.hub.model.cargo.SkuItem;
import com.galsatec.hub.model.cargo.SubOrderItem;
import com.galsatec.hub.model.response.SubOrder;
import com.galsatec.hub.ui.ScheduleActivity;
import com.galsatec.hub.ui.base.BaseMvpFragment;
import com.galsatec.hub.ui.cargolines.CargoLinesActivity;
import com.galsatec.hub.ui.cargolines.CargoLinesHolder;
import com.galsatec.hub.ui.cargolines.PagesCargolinesActivity;
import com.galsatec.hub.ui.orderdetail.DiscrepancyHolder;
import com.galsatec.hub.ui.orderdetail.contract.DetailContract;
import com.galsatec.hub.ui.orderdetail.presenter.CargoInfoPresenter;
import com.galsatec.hub.ui.view.FullyLinearLayoutManager;
import com.galsatec.hub.util.LocationUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

/**
 * Use the {@link CargoInfoFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CargoInfoFragment extends BaseMvpFragment<CargoInfoPresenter> implements EditCargoExDialog.UpdateCaller,
        IModified, DetailContract.DetailView {


  /**
   * Holds the photo thumbnails plus the civ_add button; dismissDialog strips every child except
   * civ_add, and showPhotos appends thumbnails after it.
   */
  FlexboxLayout galleryLayout;
  /**
   * Shown instead of galleryLayout by showContent and hidden again by hideContent; it is also the
   * view returned by getRootView.
   */
  View cameraLayout;
  View contentView;
  /**
   * Each text change calls presenter.refreshPhotoState, including changes made by code such as
   * setText(""), so clearing the comment also refreshes the photo state.
   */
  EditText commentEdit;

  //领货信息
  TextView labelText;
  /**
   * Shares pictureListener with cameraLayout, so both open the same picture picker.
   */
  CircleImageView addButton;
  TextView cargoInfoText;
  /**
   * Filled by showDeliveredSummary with the totals of sub-orders at or past MILESTONE_5.
   */
  TextView deliveredInfoText;

  //标记异常
  View markDiscrepancyLayout;
  View damageView;
  /**
   * isEditable reports this switch; all three switches share checkedChangeListener once
   * hideLoading2 has installed it.
   */
  SwitchCompat damageSwitch;
  View shortageView;
  /**
   * isLoading reports this switch's checked state.
   */
  SwitchCompat shortageSwitch;
  View rejectionView;
  /**
   * isCompleted reports this switch's checked state.
   */
  SwitchCompat rejectionSwitch;

  /**
   * Visibility is set through showTitleRes; in the modes that accept it, a click opens the
   * editable SKU screen through skuListener.
   */
  View skuLayout;
  View skuDivider;

  /**
   * One button serves every mode; each mode method resets its text, icon and listener, and all of
   * them except showEmpty leave it disabled until setRefreshing(true).
   */
  ImageWithTextButton submitButton;

  RecyclerView recyclerView;
  ImageView divider;
  /**
   * Built in init over presenter.getCargoItems(), so it renders the presenter's own list; after
   * changing that list, call onRefreshDone or notifyDataSetChanged.
   */
  OrderLineAdapter2 adapter;
  HorizontalDividerItemDecoration decoration;

  /**
   * Process-wide holder; onSelectChanged copies current cargo items into its list before opening
   * the paged lines screen.
   */
  CargoLinesHolder cargoLinesHolder = CargoLinesHolder.getInstance();

  /**
   * Maps order line id to a discrepancy detail; entries stay only while at least one damage,
   * shortage or reject quantity is positive.
   */
  private DiscrepancyHolder discrepancyHolder = DiscrepancyHolder.getInstance();

  /**
   * Shown only when setTitle gets non-empty text.
   */
  ImageWithTextButton noHandshakeButton;
  View reportView, recallView;

  /**
   * Filled by the fragment component in initInjector; every listener in this class calls through
   * it.
   */
  @Inject
  CargoInfoPresenter presenter;

  /**
   * One dialog instance reused for every edit; its update caller is swapped on each open, and it
   * exists only after setupView runs.
   */
  private EditCargoExDialog editCargoDialog;

  /**
   * Remembers the thumbnail's index in the path list given to showPhotos and passes it to
   * presenter.openGallery.
   */
  class PictureClickListener implements View.OnClickListener {
    int position;

    public PictureClickListener(int position) {
      this.position = position;
    }

    @Override
    public void onClick(View v) {
      VdsAgent.onClick(this, v);
      presenter.openGallery(position);
    }
  }

  /**
   * Takes no arguments; all data arrives through the presenter.
   */
  public static CargoInfoFragment newInstance() {
    CargoInfoFragment fragment = new CargoInfoFragment();
    return fragment;
  }

  @Override
  public void initInjector() {
    // Injection must come first, because presenter is null until the component fills it; after
    // that the presenter is handed to the base class and linked back to this view.
    getFragmentComponent().inject(this);
    mIPresenter = presenter;
    presenter.setView(this);
  }

  @Override
  public int getLayoutResId() {
    return R.layout.fragment_cargoinfo;
  }

  @Override
  public void init() {
    super.init();
    // setupView attaches this adapter and hideLoading2 calls it, so init must run before
    // setupView.
    adapter = new OrderLineAdapter2(presenter.getCargoItems());
    adapter.setSelectMode(false);
  }

  @Override
  public void initView(View rootView) {
    // Only looks up views; listeners and initial visibility are set in setupView.
    contentView = rootView.findViewById(R.id.content);
    reportView = rootView.findViewById(R.id.report_view);
    commentEdit = rootView.findViewById(R.id.edt_comment);
    galleryLayout = rootView.findViewById(R.id.fl_gallery);
    cameraLayout = rootView.findViewById(R.id.ll_camera);
    labelText = rootView.findViewById(R.id.tv_label);
    addButton = rootView.findViewById(R.id.civ_add);
    cargoInfoText = rootView.findViewById(R.id.tv_cargo_info);
    deliveredInfoText = rootView.findViewById(R.id.tv_delivered_info);
    markDiscrepancyLayout = rootView.findViewById(R.id.ll_mark_discrepancy);
    damageView = rootView.findViewById(R.id.view_damage);
    damageSwitch = rootView.findViewById(R.id.sc_damage);
    shortageView = rootView.findViewById(R.id.view_shortage);
    shortageSwitch = rootView.findViewById(R.id.sc_shortage);
    rejectionView = rootView.findViewById(R.id.view_rejection);
    rejectionSwitch = rootView.findViewById(R.id.sc_rejection);
    skuLayout = rootView.findViewById(R.id.ll_sku);
    skuDivider = rootView.findViewById(R.id.iv_sku_divide);
    recyclerView = rootView.findViewById(R.id.recyclerView);
    divider = rootView.findViewById(R.id.iv_divider);
    submitButton = rootView.findViewById(R.id.btn_submit);
    recallView = rootView.findViewById(R.id.tv_recall);
    noHandshakeButton = rootView.findViewById(R.id.no_handshake_submit);
  }

  @Override
  public void setupView(View rootView) {
    // Builds the progress dialog that showLoading rebuilds and that hideLoading and setVisible
    // use.
    initProgressDialog(getString(R.string.loading));
    //Setup listeners
    addButton.setOnClickListener(pictureListener);
    cameraLayout.setOnClickListener(pictureListener);

    commentEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // The photo state depends on the comment text, so each edit re-evaluates it.
        presenter.refreshPhotoState();
      }
    });
    //init View
    FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(getContext());
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setHasFixedSize(false);
    // Half-dp divider colored R.color.divider, drawn after the last item as well, inset by the
    // horizontal activity margin.
    decoration = new HorizontalDividerItemDecoration.Builder(getContext())
        .colorResId(R.color.divider)
        .sizeResId(R.dimen.d_0_5)
        .showLastDivider()
        .marginResId(R.dimen.activity_horizontal_margin, R.dimen.d_0_5)
        .build();
    recyclerView.addItemDecoration(decoration);
    recyclerView.setAdapter(adapter);

    adapter.setActionListener(new OrderLineAdapter2.ItemActionListener() {
      @Override
      public void onItemClick(View v, int position, boolean isChecked) {
        // The adapter stores the bound cargo item in the clicked view's tag, and it is forwarded
        // together with its position.
        ICargoItem cargoItem = (ICargoItem) v.getTag();
        presenter.onCargoItemClick(position, cargoItem, isChecked);
      }

      @Override
      public void onSelectChanged(boolean isSelectedChanged) {
        // Overwrites the holder's list index by index with the current cargo items, skipping
        // MoreItem rows so those indices keep the holder's value; LinkedList.set throws if the
        // holder list is shorter than the cargo list.
        LinkedList linkedList = cargoLinesHolder.getItems();
        for (int i = 0; i < presenter.getCargoItems().size(); i++) {
          if (!(presenter.getCargoItems().get(i) instanceof MoreItem)) {
            linkedList.set(i, presenter.getCargoItems().get(i));
          }
        }
        // Opens the paged lines screen after the copy, so that screen reads the current selection
        // from the holder.
        PagesCargolinesActivity.start(getContext(), presenter.getOrderDetail(), isSelectedChanged);
      }
    });



    // Puts every action area in its hidden default state and installs the switch listeners before
    // the presenter picks a mode.
    hideLoading2();

    // Created with this fragment as the default caller; showDiscrepancy keeps that caller,
    // openEditDialog replaces it.
    editCargoDialog = new EditCargoExDialog(getContext(), AppType.MOBILE, this);
  }

  /**
   * Turns each SubOrder into a SubOrderItem by copying fields, appends the items to the shared
   * cargo list and wires the view-all, discrepancy and holder-change callbacks. The callbacks
   * close over this subOrders list, so adapter positions must match its indices.
   */
  public void showSubOrders2(final List<SubOrder> subOrders) {

    List<SubOrderItem> subOrderItems = new ArrayList<>();
    for (SubOrder suborder : subOrders) {
      SubOrderItem subOrderItem = new SubOrderItem();
      subOrderItem.setId(suborder.getId());
      subOrderItem.setOrderNumber(suborder.getOrderNumber());
      subOrderItem.setTotalQuantity(suborder.getTotalQuantity());
      subOrderItem.setTotalVolume(suborder.getTotalVolume());
      subOrderItem.setTotalWeight(suborder.getTotalWeight());
      subOrderItem.setCurrentMilestone(suborder.getCurrentMilestone());
      subOrderItem.setPickupDetail(suborder.getPickupDetail());
      subOrderItem.setDeliveryDetail(suborder.getDeliveryDetail());
      subOrderItem.setOrderlines(suborder.getOrderlines());
      subOrderItem.setAllowReportDiscrepancy(suborder.isAllowReportDiscrepancy());
      subOrderItem.setHasRejection(suborder.isHasRejection());
      subOrderItem.setAllowReportDiscrepancy(suborder.isAllowReportDiscrepancy());
      subOrderItem.setIsPickupLeg(suborder.isIsPickupLeg());
      subOrderItem.setCanPartialUpdate(suborder.isCanPartialUpdate());
      subOrderItem.setIsSplitQuantityLeaf(suborder.isIsSplitQuantityLeaf());

      subOrderItems.add(subOrderItem);
    }
    // Appends rather than replaces; showSubOrders calls adapter.clearItems before reaching this
    // method.
    presenter.getCargoItems().addAll(subOrderItems);
    adapter.setOrderDetail(presenter.getOrderDetail());
    adapter.setViewAllClickListener(new OrderLineAdapter2.ViewAllClickListener() {
      @Override
      public void onViewAllClick(View v, int position) {
        // A sub-order with fewer than 10 lines only shows a toast. For example, 9 lines gives
        // no_more, and 10 or more opens CargoLinesActivity with the tapped index and the result of
        // canReportDiscrepancy.
        if (subOrders.get(position).getOrderlines().size() < 10) {
          ToastUtils.show(getContext(), R.string.no_more);
          return;
        }
        SubOrder subOrder1 = subOrders.get(position);
        boolean canReport = canReportDiscrepancy(subOrder1);
        //打开该子单货品信息页面
        CargoLinesActivity.start(getContext(), position, canReport);
      }
    });

    adapter.setDiscrepancyClickListener(new OrderLineAdapter2.DiscrepancyClickListener() {
      @Override
      public void onDiscrepancyClick(View v, final SubOrder subOrder, final OrderLineDiscrepancyDetail detail) {
        // Edits are allowed only when the role and milestone rule, the presenter's operational
        // flag and the sub-order's own flag all pass; otherwise the tap is ignored.
        if (!(canReportDiscrepancy(subOrder)
            && presenter.isOperational()
            && subOrder.isAllowReportDiscrepancy())) {
          return;
        }

        // With no pending discrepancies, the tapped sub-order becomes the one being edited. While
        // entries exist, only that sub-order can be edited: after editing A, a tap on B shows the
        // toast until A's entries are submitted or cleared.
        if (presenter.getDiscrepancyMap().isEmpty()) {
          presenter.setSubOrderId(subOrder.getId());
        }
        if (StringUtils.equals(presenter.getSubOrderId(), subOrder.getId())) {
          openEditDialog(detail, new EditCargoExDialog.UpdateCaller() {
            @Override
            public void update(int pickedQuantity, int damageQuantity, int shortageQuantity, int rejectQuantity) {
              // A null detail skips the quantity and holder update, but the list is still
              // refreshed.
              if (detail != null) {
                updateDiscrepancyQuantities(detail, pickedQuantity, damageQuantity, shortageQuantity, rejectQuantity);
                // Any positive damage, shortage or reject quantity keeps the line in the holder,
                // and all zeros remove it. For example, (0,0,0) removes it and (0,2,0) stores it.
                if (damageQuantity > 0 || shortageQuantity > 0 || rejectQuantity > 0) {

                  discrepancyHolder.getDiscrepancies().put(detail.getOrderLineId(), detail);
                } else {

                  discrepancyHolder.getDiscrepancies().remove(detail.getOrderLineId());
                }
              }

              onRefreshDone();
            }
          });
        } else {
          // Fixed toast text, shown when a different sub-order already has pending discrepancy
          // entries.
          final String message = "请先提交已有货差信息";
          ToastUtils.show(getContext(), message);
        }
      }
    });
    // Sets the holder's single listener, replacing the one from any earlier call; each holder
    // change repaints the list and re-checks the photo state.
    DiscrepancyHolder.getInstance().setChangeListener(new DiscrepancyHolder.DiscrepancyChangeListener() {
      @Override
      public void onChanged() {
        adapter.notifyDataSetChanged();
        presenter.refreshPhotoState();
      }
    });
    // Repaints with the newly appended items and shows the list if it is now non-empty.
    onRefreshDone();
  }

  /**
   * Clamps the dialog's values before writing them into the detail. A negative picked quantity, or
   * one equal to the line total, is stored as 0; for example, total 10 with picked 10 stores 0,
   * and picked 7 stores 7. Damage, shortage and reject store their value when positive, otherwise
   * 0.
   */
  public void updateDiscrepancyQuantities(OrderLineDiscrepancyDetail detail, int pickedQuantity,
                                          int damageQuantity, int shortageQuantity, int rejectQuantity) {
    if (pickedQuantity < 0 || pickedQuantity == detail.getTotalQuantity()) {
      detail.setPickedQuantity(0);
    } else {
      detail.setPickedQuantity(pickedQuantity);
    }

    if (damageQuantity > 0) {
      detail.setDamageQuantity(damageQuantity);
    } else {
      detail.setDamageQuantity(0);
    }

    if (shortageQuantity > 0) {
      detail.setShortageQuantity(shortageQuantity);
    } else {
      detail.setShortageQuantity(0);
    }

    if (rejectQuantity > 0) {
      detail.setRejectQuantity(rejectQuantity);
    } else {
      detail.setRejectQuantity(0);
    }
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == Activity.RESULT_OK) {
      // Both codes return the picked pictures under the same EXTRA_SELECT_PICS extra and are
      // handled the same way.
      if (requestCode == 1
          || requestCode == 2) {
        ArrayList pictureList = data.getParcelableArrayListExtra("EXTRA_SELECT_PICS");
        presenter.onPhotosSelected(pictureList);
      } else if (requestCode == 5) {
        presenter.onRejectReasonResult(data);
      } else if (requestCode == 6) {
        presenter.onReasonResult(data, "hsEx");
      } else if (requestCode == 7) {
        // The existing thumbnails are removed first, so replacePhotos redraws the gallery from an
        // empty state rather than appending to old thumbnails.
        dismissDialog();
        ArrayList pictureList1 = data.getParcelableArrayListExtra("EXTRA_SELECT_PICS");
        presenter.replacePhotos(pictureList1);
      } else if (requestCode == 4) {

        presenter.onHandshakeDone();

      } else if (requestCode == 19) {
        presenter.onReasonResult(data, "exAndPickup");

      }
    }
    // A new SKU comes back only with result code 3 and a non-null intent.
    if (requestCode == 10
        && resultCode == 3
        && data != null) {

      SkuItem skuItem = data.getParcelableExtra("EXTRA_SKU");
      presenter.addSkuItem(skuItem);

    }
    // For an edited SKU, result 3 updates and result 2 removes the item at the presenter's
    // selected position; any other result code is ignored.
    if (requestCode == 11
        && data != null) {
      SkuItem skuItem = data.getParcelableExtra("EXTRA_SKU");
      if (resultCode == 3) {
        presenter.updateSkuItem(skuItem, presenter.getSelectedPosition());
      } else if (resultCode == 2) {
        presenter.removeSkuItem(skuItem, presenter.getSelectedPosition());
      }
    }
  }

  @Override
  public void showPhotos(List<String> paths) {
    for (int i = 0; i < paths.size(); i++) {
      View view = ImageItem.getImageItem(getContext(), paths.get(i), galleryLayout);
      view.setOnClickListener(new PictureClickListener(i));
      galleryLayout.addView(view);
    }
  }

  @Override
  public void setRefreshing(boolean refreshing) {
    // Both action buttons follow the flag: true enables them and false disables them.
    submitButton.setEnabled(refreshing);
    noHandshakeButton.setEnabled(refreshing);
  }


  @Override
  public void showToast(String viewName) {

    // Puts the text into the cargo info label instead of showing a toast.
    cargoInfoText.setText(viewName);


  }

  @Override
  public void onRefreshDone() {
    // May be called before the views or adapter exist, so it does nothing then; an empty cargo
    // list hides the RecyclerView entirely.
    if (adapter != null && recyclerView != null) {
      adapter.notifyDataSetChanged();
      recyclerView.setVisibility(presenter.getCargoItems().size() > 0 ? View.VISIBLE : View.GONE);
    }
  }

  @Override
  public void showLoading(String msg) {
    // Rebuilds the progress dialog with the new message on every call before showing it.
    initProgressDialog(msg);
    progressDialog.show();
  }

  @Override
  public void hideLoading() {
    progressDialog.dismiss();
  }

  @Override
  public void onExit() {
    getActivity().finish();
  }

  @Override
  public boolean openedGps() {
    // Lets the presenter ask whether GPS is on.
    return LocationUtil.isGpsEnabled(getContext());
  }

  @Override
  public void showStatusDialog(StatusDialog.StatusType statusType, String msg, DialogInterface.OnDismissListener listener) {
    // Uses the base class's shared status dialog; the dismiss listener lets the presenter continue
    // once the user closes it.
    getStatusDialog()
        .setStuteType(statusType)
        .setMsgInfo(msg)
        .setDismissListener(listener)
        .show();
  }

  @Override
  public void hideStatusDialog() {
    dimissStatusDialog();
  }


  @Override
  public void showMessage(String message) {

  }

  @Override
  public void showError(String e) {

  }
  @Override
  public void showToastMessage(String msg) {
    ToastUtils.show(getContext(), msg);
  }

  /**
   * Installed by setActionEnabled; submits the detailed report.
   */
  View.OnClickListener primaryActionListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      VdsAgent.onClick(this, v);
      presenter.submitReportDetail();
    }
  };
  /**
   * Installed by showConfirmDialog.
   */
  View.OnClickListener secondaryActionListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      VdsAgent.onClick(this, v);
      presenter.submitReport();
    }
  };
  /**
   * Installed by onResumeView.
   */
  View.OnClickListener reportListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      VdsAgent.onClick(this, v);
      presenter.submitHandshakeReport();
    }
  };
  /**
   * Installed by showEmpty; opens the schedule screen for the current order detail.
   */
  View.OnClickListener splitListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      VdsAgent.onClick(this, v);
      Context context = getContext();
      ScheduleActivity.start(context, presenter.getOrderDetail());
    }
  };
  /**
   * Asks for confirmation first; only the positive button calls presenter.undoSplitOrder, and
   * dismissing or choosing later does nothing.
   */
  View.OnClickListener recallListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      VdsAgent.onClick(this, v);
      new MaterialDialog.Builder(getContext())
          .content(R.string.recall_split_warning)
          .theme(Theme.LIGHT)
          .title(R.string.recall_split_order)
          .content(R.string.recall_content)
          .positiveText(R.string.recall)
          .negativeText(R.string.later)
          .onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
              presenter.undoSplitOrder();
            }
          }).show();
    }
  };


  @Override
  public void setActionEnabled(boolean enabled, String primaryActionText) {
    reportView.setVisibility(View.VISIBLE);
    showMessageRes(View.GONE);
    showTitleRes(View.VISIBLE);
    skuLayout.setOnClickListener(skuListener);

    submitButton.setVisibility(View.VISIBLE);
    submitButton.setText(primaryActionText);
    submitButton.setImageVisibility(false);
    submitButton.setEnabled(false);
    submitButton.setOnClickListener(primaryActionListener);
    adapter.setSelectMode(true);
  }

  @Override
  public void showConfirmDialog(boolean isShow, String secondaryActionText) {
    reportView.setVisibility(View.VISIBLE);
    showMessageRes(View.VISIBLE);
    setDamageVisibility(View.VISIBLE);
    setRejectionVisibility(isShow ? View.VISIBLE : View.GONE);
    showTitleRes(View.GONE);
    skuLayout.setOnClickListener(null);

    submitButton.setVisibility(View.VISIBLE);
    submitButton.setText(secondaryActionText);
    submitButton.setImageVisibility(false);
    submitButton.setEnabled(false);
    submitButton.setOnClickListener(secondaryActionListener);

    adapter.setSelectMode(false);

  }

  @Override
  public void showStatusDialog2(boolean show, String primaryActionText) {
    reportView.setVisibility(View.VISIBLE);
    showMessageRes(View.VISIBLE);
    setDamageVisibility(View.VISIBLE);
    setShortageVisibility(View.GONE);
    setRejectionVisibility(show ? View.VISIBLE : View.GONE);
    showTitleRes(View.GONE);
    skuLayout.setOnClickListener(null);

    submitButton.setVisibility(View.VISIBLE);
    submitButton.setText(primaryActionText);
    submitButton.setImageVisibility(true);
    submitButton.setEnabled(false);
    submitButton.setOnClickListener(rejectListener);

    adapter.setSelectMode(false);
  }

  @Override
  public void setStatus(boolean enabled, String primaryActionText) {
    reportView.setVisibility(View.VISIBLE);
    showMessageRes(View.GONE);
    showTitleRes(View.VISIBLE);
    skuLayout.setOnClickListener(skuListener);

    submitButton.setVisibility(View.VISIBLE);
    submitButton.setText(primaryActionText);
    submitButton.setImageVisibility(true);
    submitButton.setEnabled(false);
    submitButton.setOnClickListener(deliverListener);

    adapter.setSelectMode(true);
  }

  @Override
  public void onResumeView() {
    reportView.setVisibility(View.VISIBLE);
    showMessageRes(View.GONE);
    showTitleRes(View.GONE);
    skuLayout.setOnClickListener(null);

    submitButton.setVisibility(View.VISIBLE);
    submitButton.setText(R.string.report_ex);
    submitButton.setImageVisibility(false);
    submitButton.setEnabled(false);
    submitButton.setOnClickListener(reportListener);

    adapter.setSelectMode(false);
  }

  /**
   * Installed by showStatusDialog2.
   */
  View.OnClickListener rejectListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      VdsAgent.onClick(this, v);
      presenter.handshake();
    }
  };
  /**
   * Installed by setStatus.
   */
  View.OnClickListener deliverListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      VdsAgent.onClick(this, v);
      presenter.handshakeDetail();
    }
  };
  /**
   * Attached to skuLayout only in setActionEnabled and setStatus; the other modes clear it.
   */
  View.OnClickListener skuListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      VdsAgent.onClick(this, v);
      presenter.openEditableSku();
    }
  };

  @Override
  public void setTitle(String text) {
    // Null or empty text hides the no-handshake button; otherwise it shows the text and reports
    // the exception with pickup.
    if (text != null && !text.equals("")) {
      noHandshakeButton.setVisibility(View.VISIBLE);
      noHandshakeButton.setText(text);
      noHandshakeButton.setOnClickListener(noHandshakeListener);
    } else {
      noHandshakeButton.setVisibility(View.GONE);
    }
  }

  @Override
  public void showEmpty() {
    submitButton.setVisibility(View.VISIBLE);
    submitButton.setText(R.string.split_order);
    submitButton.setImageVisibility(false);
    submitButton.setEnabled(true);
    submitButton.setOnClickListener(splitListener);
  }

  @Override
  public void showRecall() {
    recallView.setVisibility(View.VISIBLE);
    recallView.setOnClickListener(recallListener);
  }


  @Override
  public void hideLoading2() {
    // Each call on the first run unchecks the switches before any listener is attached, so that
    // does not trigger a refresh; on later runs the listener is already there and unchecking a
    // switch calls refreshPhotoState.
    reportView.setVisibility(View.GONE);
    submitButton.setVisibility(View.GONE);
    labelText.setVisibility(View.GONE);
    markDiscrepancyLayout.setVisibility(View.GONE);
    skuLayout.setVisibility(View.GONE);

    damageView.setVisibility(View.GONE);
    shortageView.setVisibility(View.GONE);
    rejectionView.setVisibility(View.GONE);

    damageSwitch.setChecked(false);
    shortageSwitch.setChecked(false);
    rejectionSwitch.setChecked(false);

    damageSwitch.setOnCheckedChangeListener(checkedChangeListener);
    shortageSwitch.setOnCheckedChangeListener(checkedChangeListener);
    rejectionSwitch.setOnCheckedChangeListener(checkedChangeListener);

    adapter.setSelectMode(false);
    // Also empties the comment, which triggers the TextWatcher's photo-state refresh.
    clearCommentAndGallery();

  }

  /**
   * Opens the picker only when the presenter still allows another photo.
   */
  View.OnClickListener pictureListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      VdsAgent.onClick(this, v);
      if (presenter.canAddPhoto()) {
        showPicturePicker();
      }
    }
  };

  @Override
  public void showMessageRes(int visibility) {
    markDiscrepancyLayout.setVisibility(visibility);
  }

  public void setDamageVisibility(int visibility) {
    damageView.setVisibility(visibility);

  }

  public void setShortageVisibility(int visibility) {
    shortageView.setVisibility(visibility);
  }

  public void setRejectionVisibility(int visibility) {
    rejectionView.setVisibility(visibility);
  }

  @Override
  public void showTitleRes(int visibility) {
    if (skuLayout.getVisibility() != visibility) {
      skuLayout.setVisibility(visibility);
    }
    skuDivider.setVisibility(visibility);
  }

  /**
   * Setting the comment to empty fires the TextWatcher, and then the photo thumbnails are removed.
   */
  public void clearCommentAndGallery() {
    commentEdit.setText("");
    dismissDialog();
  }

  @Override
  public void dismissDialog() {
    if (galleryLayout.getChildCount() == 1) {
      return;
    }
    View addButton = null;
    for (int i = 0; i < galleryLayout.getChildCount(); i++) {
      View child = galleryLayout.getChildAt(i);
      if (child.getId() == R.id.civ_add) {
        addButton = child;
        break;
      }
    }
    galleryLayout.removeAllViews();
    if (addButton != null) {
      galleryLayout.addView(addButton);
    }
  }

  @Override
  public String getComment() {
    return commentEdit.getText().toString().trim();
  }


  public void showPicturePicker() {
    // The sheet is dismissed before acting; item 0 opens the camera, item 1 the picture list, and
    // any other index does nothing.
    XBottomSheetUtil.choosePictureBottomSheet(getContext(), new XBottomSheetDialog.OnItemClickListener() {
      @Override
      public void onClick(BottomSheetDialog dialog, int position) {
        dialog.dismiss();
        if (position == 0) {
          presenter.openCamera();
        } else if (position == 1) {
          presenter.openPictureList();
        }
      }
    });
  }

  @Override
  public void showContent() {
    if (galleryLayout.getVisibility() != View.GONE) {
      galleryLayout.setVisibility(View.GONE);
    }
    if (cameraLayout.getVisibility() != View.VISIBLE) {
      cameraLayout.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void hideContent() {
    if (cameraLayout.getVisibility() != View.GONE) {
      cameraLayout.setVisibility(View.GONE);
    }
    if (galleryLayout.getVisibility() != View.VISIBLE) {
      galleryLayout.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public boolean isModified() {
    return presenter.shouldConfirmDiscard();
  }

  @Override
  public boolean isEditable() {
    return damageSwitch.isChecked();
  }

  @Override
  public boolean isLoading() {
    return shortageSwitch.isChecked();
  }

  @Override
  public boolean isCompleted() {
    return rejectionSwitch.isChecked();
  }

  @Override
  public void refreshView() {
    commentEdit.setText("");
  }

  @Override
  public View getRootView() {
    return cameraLayout;
  }

  @Override
  public void setButtonEnabled(boolean enabled) {
    if (adapter.getPickable() != enabled) {
      adapter.setPickable(enabled);
    }
  }

  @Override
  public void showDiscrepancy(OrderLineDiscrepancyDetail detail) {
    editCargoDialog.setUpdateCaller(this);
    editCargoDialog.update(detail);
  }

  public void openEditDialog(OrderLineDiscrepancyDetail orderLineDetail, EditCargoExDialog.UpdateCaller updateCaller) {
    // The caller must be set before update opens the dialog, because the result goes to whichever
    // caller is set last.
    editCargoDialog.setUpdateCaller(updateCaller);

    editCargoDialog.update(orderLineDetail);
  }

  CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      VdsAgent.onCheckedChanged(this, buttonView, isChecked);
      // Any switch toggle changes which inputs the report needs, so the photo state is
      // re-evaluated.
      presenter.refreshPhotoState();
    }
  };

  @Override
  public void showDialogRes(int msgRes) {
    new MaterialDialog.Builder(getContext())
        .content(msgRes)
        .theme(Theme.LIGHT)
        .positiveText(R.string.button_ok)
        .build()
        .show();
  }

  @Override
  public void showSubOrders(List<SubOrder> subOrders) {
    if (subOrders.size() > 0) {
      adapter.clearItems();
      divider.setVisibility(View.VISIBLE);
      showSubOrders2(subOrders);
      int deliveredQuantity = 0;
      double deliveredWeight = 0;
      double deliveredVolume = 0;
      for (SubOrder subOrder : subOrders) {
        if (MilestoneNumber.valueOf(subOrder.getCurrentMilestone()).ordinal() >= MilestoneNumber.MILESTONE_5.ordinal()) {
          deliveredQuantity += subOrder.getTotalQuantity();
          deliveredWeight += subOrder.getTotalWeight();
          deliveredVolume += subOrder.getTotalVolume();
        }
      }
      showDeliveredSummary(deliveredQuantity, new BigDecimal(deliveredWeight), new BigDecimal(deliveredVolume));
    }
  }

  /**
   * One shared listener instance, attached again on each setTitle call that shows the button.
   */
  NoHandshakeClickListener noHandshakeListener = new NoHandshakeClickListener();

  class NoHandshakeClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
      VdsAgent.onClick(this, view);
      presenter.reportExAndPickup();
    }
  }

  @Override
  public void setVisible(boolean visible) {
    if (visible) {
      progressDialog.show();
    } else {
      progressDialog.dismiss();
    }
  }

  private boolean canReportDiscrepancy(SubOrder subOrder) {
    // The order-level flag must be set first. Consignees then need the sub-order at or past
    // MILESTONE_5 and shippers at or past MILESTONE_4, and any other role passes. For example, a
    // shipper at MILESTONE_4 may report while a consignee at the same milestone may not.
    TokenOwnerRole role = presenter.getRole();
    if (!presenter.getOrderDetail().isAllowReportDiscrepancy()) {
      return false;
    }
    MilestoneNumber num = MilestoneNumber.valueOf(subOrder.getCurrentMilestone());
    if (role == TokenOwnerRole.Consignee) {
      if (num.ordinal() < MilestoneNumber.MILESTONE_5.ordinal()) {
        return false;
      }
    } else if (role == TokenOwnerRole.Shipper) {
      if (num.ordinal() < MilestoneNumber.MILESTONE_4.ordinal()) {
        return false;
      }
    }
    return true;
  }

  private void showDeliveredSummary(int totalQuantity, BigDecimal weight, BigDecimal volume) {
    // Formats the delivered totals with the suborder_delivered label through CTextUtils.
    String summary = CTextUtils.getCargoSummary(getContext(), getString(R.string.suborder_delivered), totalQuantity, weight, volume);
    deliveredInfoText.setText(summary);
  }

  @Override
  public void finishPage() {
    damageSwitch.setChecked(false);
    shortageSwitch.setChecked(false);
    rejectionSwitch.setChecked(false);
  }

  @Override
  public void update(int pickedQuantity, int damageQuantity, int shortageQuantity, int rejectQuantity) {

    presenter.updateCurrentQuantities(pickedQuantity, damageQuantity, shortageQuantity, rejectQuantity);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    discrepancyHolder.clear();
    cargoLinesHolder.clear();
  }

  @Override
  public void onResume() {
    super.onResume();

  }

  @Override
  public void getBundle(Bundle bundle) {

  }
}
