/*
 * Provides shared batch handling for a grouped order list. A long press, an incoming batch flag or
 * a forced refresh switches the adapter into check mode and filters the rows to orders that
 * support batching, and the user then checks orders to act on. Checked orders go to a truck list,
 * to a QR/handshake screen whose result returns through onActivityResult, or into a milestone
 * update. That update is sent on an IO thread, adjusted, written to the local database and
 * reported on the main thread. Subclasses supply the adapter, milestone, request and result
 * display, and successOrderIds and failedCount carry the last outcome to them and to rating.
 */
package com.galsatec.hub.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.loader.app.LoaderManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.baidu.location.BDLocation;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.comm.adapter.ItemType;
import com.galsatec.comm.bean.FileInfo;
import com.galsatec.comm.bean.MilestoneNumber;
import com.galsatec.comm.bean.OrderBatchOperationResult;
import com.galsatec.comm.tools.MapUtil;
import com.galsatec.comm.utils.StringUtils;
import com.galsatec.comm.utils.ToastUtils;
import com.galsatec.hub.R;
import com.galsatec.hub.ServiceLocator;
import com.galsatec.hub.adapter.OrderListAdapter;
import com.galsatec.hub.controller.OrderSelectionManager;
import com.galsatec.hub.data.error.ExceptionHandler;
import com.galsatec.hub.data.repository.HubRepository;
import com.galsatec.hub.db.OrderTable;
import com.galsatec.hub.listener.OnCheckOrderListener;
import com.galsatec.hub.model.GroupingType;
import com.galsatec.hub.model.OrderDetail;
import com.galsatec.hub.model.SingleGroupParamter;
import com.galsatec.hub.model.StatusCodeType;
import com.galsatec.hub.model.TokenOwnerRole;
import com.galsatec.hub.model.event.RatingViewEvent;
import com.galsatec.hub.model.event.SearchRatingDriverByOrdersEvent;
import com.galsatec.hub.model.event.UpdateMultiplesEvent;
import com.galsatec.hub.model.orders.OrderItem;
import com.galsatec.hub.model.request.UpdateMilestoneRequest;
import com.galsatec.hub.model.response.BaseResponse;
import com.galsatec.hub.model.response.UpdateMilestone;
import com.galsatec.hub.ui.orderdetail.OrderDetails2Activity;
import com.galsatec.hub.ui.orderdetail.RemarkActivity;
import com.galsatec.hub.util.AppPreferences;
import com.galsatec.hub.util.BatchRatingController;
import com.galsatec.hub.util.LogUtil;
import com.galsatec.hub.util.MainActivityLauncher;
import com.galsatec.hub.util.role.RoleNameUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public abstract class BatchOperationActivity extends SingleGroupOrderList {

	@Inject
	protected HubRepository dataService;
	@Inject AppPreferences userSession;
	protected MenuItem checkMenuItem;
	/**
	 * Row id of the order to preselect, read from CHECKED_POSI; -1 means none.
	 */
	private Long checkedRowId;
	private LoaderManager loaderManager2;
	/**
	 * Order ids that succeeded in the last milestone update or QR result; it is cleared and
	 * refilled each time before UpdateMultiplesEvent is posted.
	 */
	protected List<String> successOrderIds = new ArrayList<>();
	/**
	 * Set only from a milestone update response, in handleResult.
	 */
	protected int failedCount = 0;
	protected List<String> selectedIds = new ArrayList<>();
	/**
	 * When true, batch mode starts after every query, back leaves the screen instead of leaving
	 * check mode, and finishing a rating launches the main activity.
	 */
	protected boolean isBatching = false;
	/**
	 * Keyed by order number; its value becomes the scan code passed to the QR screen.
	 */
	private HashMap customCodeMap;
	BatchRatingController ratingHelper;
	private MaterialDialog progressDialog;
	/**
	 * Set by refreshWithForce so the next query re-enters batch mode even though check mode is
	 * already on, skipping preselection and the non-batch message.
	 */
	private boolean pendingSelect = false;

	/**
	 * All three button listeners share two guards: at least one order must be checked, and
	 * MapUtil.checkLocAndToast must accept the location, showing its own message when it fails.
	 */
	View.OnClickListener truckClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			VdsAgent.onClick(this, view);
			if (adapter.getCheckedCount() == 0) {
				ToastUtils.show(context, getString(R.string.handshake_waring_nothing));
				return;
			}
			BDLocation location = getLocation();
			if (!MapUtil.checkLocAndToast(getContext(), location)) {
				return;
			}
			openTruckList();
		}
	};

	View.OnClickListener submitClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			VdsAgent.onClick(this, view);
			if (adapter.getCheckedCount() == 0) {
				ToastUtils.show(context, getString(R.string.handshake_waring_nothing));
				return;
			}
			BDLocation location = getLocation();
			if (!MapUtil.checkLocAndToast(getContext(), location)) {
				return;
			}
			TokenOwnerRole role = userSession.getCurrentTokenOwnerRole();
			// A shipper at milestone 4 first enters a remark in RemarkActivity; the result returns
			// as request code 18, and submitMilestone then runs with the returned files and
			// remark.
			if (TokenOwnerRole.Shipper.equals(role) && getMilestone().equals(MilestoneNumber.MILESTONE_4)) {
				Intent intent = new Intent(context, RemarkActivity.class);
				intent.putExtra("EXTRA_SUBMIT_NAME",
						RoleNameUtils.getRoleName(userSession.getCurrentTokenOwnerRole(), context));
				startActivityForResult(intent, 18);
				return;
			}
			// Every other case submits with no files and no remark.
			submitMilestone(null, null);
		}
	};

	View.OnClickListener scanClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			VdsAgent.onClick(this, view);
			if (adapter.getCheckedCount() == 0) {
				ToastUtils.show(context, getString(R.string.handshake_waring_nothing));
				return;
			}
			BDLocation location = getLocation();
			if (!MapUtil.checkLocAndToast(getContext(), location)) {
				return;
			}
			startScan();
		}
	};

	public static Intent buildIntent(
			Context packageContext,
			GroupingType headerType,
			SingleGroupParamter headerValue,
			boolean isScanCheck,
			Long position,
			Class<?> cls) {
		// Delegates with false as the batching argument.
		return buildIntentWithBatch(packageContext, headerType, headerValue, isScanCheck, false, position,
				cls);
	}

	public static Intent buildIntentWithBatch(Context packageContext, GroupingType headerType,
			SingleGroupParamter headerValue,
			boolean isScanCheck,
			boolean isBatching,
			Long position,
			Class<?> cls) {
		// The intent carries position as CHECKED_POSI and isScanCheck as EXTRA_IS_BATCH, which
		// onCreate reads into isBatching.
		Intent intent = SingleGroupOrderList.newIntent(packageContext, headerType, headerValue, cls);
		intent.putExtra("CHECKED_POSI", position);
		intent.putExtra("EXTRA_IS_BATCH", isScanCheck);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection runs before anything reads dataService or userSession.
		getActivityComponent().inject(this);
		initProgressDialog2();
		loaderManager2 = LoaderManager.getInstance(this);
		initAdapter();
		// getLongExtra returns -1 when the extra is absent, which onQueryFinished treats as no row
		// to preselect.
		checkedRowId = getIntent().getLongExtra("CHECKED_POSI", -1);
		isBatching = getBooleanExtra("EXTRA_IS_BATCH");
		// Null when the extra is absent; startBatchQR checks for null before using it.
		customCodeMap = (HashMap) getSerializableExtra("EXTRA_CUSTOM_CODE_MAP");
		adapter.setCustomCodes(customCodeMap);
	}

	@Override
	protected void initRecyclerView() {
		super.initRecyclerView();
		// The adapter reports when a check would exceed its limit and every change in check
		// status; the second case hands off to the subclass's refreshCheckedState.
		adapter.setCheckListener(new OnCheckOrderListener() {
			@Override
			public void notifyCheckedCountMTLimit() {
				ToastUtils.show(getContext(), getString(R.string.batch_num_max_limit));
			}

			@Override
			public void notifyChangeCheckedStatus() {
				refreshCheckedState();
			}
		});
	}

	protected abstract void initAdapter();

	@Override
	protected abstract OrderListAdapter createAdapter();

	public abstract MilestoneNumber getMilestone();

	@Override
	protected void onQueryFinished() {
		// Runs after each order query. On a normal load it finds the first child row whose rowId
		// equals checkedRowId, so a match at adapter index 3 gives position 3. A forced refresh
		// skips the search and passes -1.
		int position = -1;
		if (!pendingSelect && checkedRowId != -1) {
			int count = adapter.getItemCount();
			for (int i = 0; i < count; ++i) {
				if (adapter.getItemViewType(i) == ItemType.CHILD.ordinal()
						&& checkedRowId
						.compareTo(((OrderItem) adapter.getItem(i)).childValue.rowId) == 0) {
					position = i;
					break;
				}
			}
		}

		// Batch mode starts here only for a forced refresh or a screen opened in batch mode.
		if (pendingSelect || isBatching) {
			startBatchMode(position);
		}
	}

	public boolean startBatchMode(int position) {
		// Returns true only when it switches modes: check mode was off, or a forced refresh is
		// pending. onChildLongClick uses the result to decide whether to fall back to the parent
		// handler.
		if (pendingSelect || !adapter.isCheckMode()) {
			adapter.setCheckMode(true);
			prepareBatch();
			// The OrderDetail is read from the current rows before refreshOrderItems replaces
			// them, because the index no longer matches once the list is filtered.
			refreshOrderItems(position >= 0 ? ((OrderItem) adapter.getItem(position)).childValue
					: null);
			// Cleared so the next query does not re-enter batch mode again.
			pendingSelect = false;
			return true;
		}
		return false;
	}

	protected abstract void prepareBatch();

	protected void refreshOrderItems(OrderDetail selectedOrder) {
		// Keeps only child rows whose order supports batching, plus every non-child row. Each
		// non-child row's footer shows the running count of batchable orders before it, so two
		// groups with 2 and 3 batchable orders show 2 and then 5.
		List<OrderItem> orderItems = new ArrayList<>();
		int selectedPosition = -1;
		boolean hasNonBatch = false;
		int batchCount = 0;
		for (int i = 0, size = adapter.getItemCount(); i < size; i++) {
			OrderItem row = adapter.getItem(i);
			if (row.type == ItemType.CHILD) {
				if (row.childValue.isSupportBatch()) {
					orderItems.add(row);
					batchCount++;
					// selectedPosition is the index in the filtered list, matched by order id;
					// only the first match counts.
					if (selectedOrder != null && selectedPosition == -1 && row.childValue.id
							.equals(selectedOrder.id)) {
						selectedPosition = orderItems.size() - 1;
					}
				} else if (!hasNonBatch) {
					hasNonBatch = true;
				}
			} else {
				row.footerVaule = getString(R.string.order_count, batchCount);
				orderItems.add(row);
			}
		}

		adapter.setAllData(orderItems);
		refreshCheckedState();
		// On a forced refresh the preselection and the non-batch message are both skipped.
		if (pendingSelect) {
			return;
		}
		if (selectedPosition != -1) {
			checkItem(selectedPosition);
		}
		// The subclass message is shown once if any order was left out for not supporting
		// batching.
		if (hasNonBatch) {
			showMessageDialog(getBatchMessage());
		}
	}

	/**
	 * The check menu item uses these two to switch between all batchable orders and none.
	 */
	protected void checkAll() {
		adapter.checkAllBatchable();
	}

	protected void uncheckAll() {
		adapter.clearChecked();
	}

	protected abstract String getBatchMessage();

	private void initProgressDialog2() {
		// Indeterminate dialog, shown while a milestone update runs and also dismissed in
		// onDestroy.
		progressDialog = new MaterialDialog.Builder(getContext()).theme(Theme.LIGHT)
				.content(R.string.detail_loading).progress(true, 0)
				.build();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_check, menu);
		checkMenuItem = menu.findItem(R.id.menu_check);
		// The check item is visible only in check mode, and refreshCheckedState runs again so the
		// newly created item matches the current selection.
		if (adapter.isCheckMode()) {
			checkMenuItem.setVisible(true);
			refreshCheckedState();
		} else {
			checkMenuItem.setVisible(false);
		}
		return super.onCreateOptionsMenu(menu);
	}

	public abstract void refreshCheckedState();

	public abstract boolean checkItem(int position);

	@Override
	public boolean onChildClick(int position) {
		// In check mode a tap toggles the order's check instead of opening it.
		if (adapter.isCheckMode()) {
			checkItem(position);
			return true;
		} else {
			return super.onChildClick(position);
		}
	}

	@Override
	public boolean onChildLongClick(int position) {
		if (startBatchMode(position)) {
			return true;
		} else {
			return super.onChildLongClick(position);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		VdsAgent.onOptionsItemSelected(this, item);
		int id = item.getItemId();

		if (id == R.id.menu_check) {
			// The direction follows the item's current checked state; this handler does not flip
			// that state itself.
			if (checkMenuItem.isChecked()) {
				uncheckAll();
			} else {
				checkAll();
			}

			VdsAgent.handleClickResult(new Boolean(true));
			return true;
		}

		if (id == android.R.id.home) {
			onBackPressed();
			VdsAgent.handleClickResult(new Boolean(true));
			return true;
		}

		boolean onOptionsItemSelected = super.onOptionsItemSelected(item);
		VdsAgent.handleClickResult(new Boolean(onOptionsItemSelected));
		return onOptionsItemSelected;
	}

	@Override
	public void openOrderDetail(int position) {
		// The detail screen is opened by the row id's content URI, and request code 16 makes
		// onActivityResult reload orders from the database whatever the result.
		Long rowId = ((OrderItem) adapter.getItem(position)).childValue.rowId;
		Uri uri = Uri.withAppendedPath(OrderTable.CONTENT_ITEM_URI, rowId.toString());
		final Intent intent = new Intent(context, OrderDetails2Activity.class)
				.putExtra("EXTRA_IS_OPERATIONAL", true);
		intent.setData(uri);
		startActivityForResult(intent, 16);
	}

	@Override
	public void onBackPressed() {
		// A screen opened in batch mode, or one outside check mode, closes on back; otherwise back
		// only leaves check mode.
		if (isBatching || !adapter.isCheckMode()) {
			super.onBackPressed();
		} else {
			exitBatchMode();
		}
	}

	private void exitBatchMode() {
		// Restores the normal list: hides the check item and button bar, restores the group title
		// and reloads from the database so filtered-out orders return. This uses checkMenuItem, so
		// the menu must already exist.
		adapter.setCheckMode(false);
		checkMenuItem.setVisible(false);
		buttonLayout.setVisibility(View.GONE);
		VdsAgent.onSetViewVisibility(buttonLayout, View.GONE);
		setTitle(headerValue);
		loadOrdersFromDb();
	}

	protected void openTruckList() {
		// Ids and numbers are kept in parallel lists with matching indexes; the casts hold because
		// both lists are created as ArrayList.
		OrderListAdapter.CheckSummary summary = adapter.buildSelection(true);
		List<String> orderIds = new ArrayList<>();
		List<String> orderNumbers = new ArrayList<>();
		for(int i=0; i<summary.orderDetails.size(); i++){
			OrderDetail order = summary.orderDetails.get(i);
			orderIds.add(order.id);
			orderNumbers.add(order.orderNumber);
		}
		startActivity(new Intent(getContext(), TruckListActivity.class)
				.putStringArrayListExtra("EXTRA_ORDER_IDS", (ArrayList<String>) orderIds)
				.putStringArrayListExtra("EXTRA_ORDER_NUMBERS",
						(ArrayList<String>) orderNumbers));
	}

	protected void startScan() {
		startBatchQR((List<FileInfo>) null);
	}

	/**
	 * The given files are serialized with Gson into EXTRA_EPOD_FILES.
	 */
	protected void handshake(List<FileInfo> staticFileInfoList) {
		startBatchQR(staticFileInfoList);
	}

	// if epodFiles==null is scan.
	private void startBatchQR(List<FileInfo> epodFiles) {
		// Only checked orders that can hand shake are sent. orderNumber and erpNumber come from
		// the first such order where each is non-empty, while scanCode ends as the custom code of
		// the last such order, or null if the map lacks that order.
		ArrayList<String> orderIds = new ArrayList<>();
		ArrayList<OrderDetail> orderDetails = new ArrayList<>();
		String orderNumber = "";
		String erpNumber = "";
		String scanCode = "";
		OrderListAdapter.CheckSummary summary = adapter.buildSelection(true);
		for(int i=0; i<summary.orderDetails.size(); i++){
			OrderDetail order = summary.orderDetails.get(i);
			if(order.isCanHandshake()) {
				orderIds.add(order.id);
				orderDetails.add(order);
				if (TextUtils.isEmpty(orderNumber)) {
					orderNumber = order.orderNumber;
				}
				if (TextUtils.isEmpty(erpNumber)) {
					erpNumber = order.erpNumber;
				}
				if (customCodeMap != null) {
					scanCode = (String) customCodeMap.get(order.orderNumber);
				}
			}
		}

		// Only 1 to 50 orders go on to the QR screen; any other count shows a toast and starts
		// nothing.
		if (orderIds.size() <= 0) {
			ToastUtils.show(context, getString(R.string.handshake_waring_nothing));
		} else if (orderIds.size() > 50) {
			ToastUtils.show(context, getString(R.string.handshake_waring_over50));
		} else {
			// The full OrderDetail list is passed through the OrderSelectionManager singleton and
			// only ids travel as extras; the result returns as request code 3.
			OrderSelectionManager.getInstance().setOrders(orderDetails);
			Intent qrIntent = new Intent(context, BatchQRActivity.class)
					.putStringArrayListExtra("EXTRA_ORDER_IDS", orderIds)
					.putExtra("EXTRA_MILESTONE", getMilestone().name())
					.putExtra("orderNum", orderNumber)
					.putExtra("EXTRA_ORDER_ERP", erpNumber)
					.putExtra("EXTRA_SCAN_CODE", scanCode)
					.putExtra("EXTRA_IS_WX_DISPATCH", isWxDispatch());
			if (epodFiles != null) {
				qrIntent.putExtra("EXTRA_EPOD_FILES",
						ServiceLocator.getInstance().getGson().toJson(epodFiles));
			}
			startActivityForResult(qrIntent, 3);
		}
	}

	protected abstract UpdateMilestoneRequest buildSubmitRequest(
			ArrayList<FileInfo> submitfileInfoList, String submitRemark);

	protected abstract void onRequestFailed();

	protected abstract UpdateMilestoneRequest buildRequest();

	protected abstract void onCancelBatch();

	/**
	 * onBatchResult receives the counts from the QR screen result, while showBatchResult receives
	 * the success count of a milestone update.
	 */
	protected abstract void onBatchResult(int successCount, int failCount);

	protected abstract void showBatchResult(int successCount);

	protected void submitMilestone(ArrayList<FileInfo> submitFileInfoList, String remark) {
		// The subclass builds the request, and the owner company and location are added before it
		// is sent.
		UpdateMilestoneRequest request = buildSubmitRequest(submitFileInfoList, remark);
		request.ownerCompanyId = relationDetails.ownerCompanyId;
		double lon = userSession.getLocationLon();
		double lat = userSession.getLocationLat();
		// Location is attached only when both stored coordinates are positive; otherwise the
		// request keeps whatever coordinates it was built with.
		if (lon > 0 && lat > 0) {
			request.latitude = userSession.getLocationLat();
			request.longitude = userSession.getLocationLon();
		}
		final MilestoneNumber milestoneNumber = getMilestone();

		mRxManage.add(dataService
				.updateMilestoneByPath(relationDetails.getApiTag(), milestoneNumber.name(), request)
				.map(new Func1<BaseResponse<UpdateMilestone>, BaseResponse<UpdateMilestone>>() {

					@Override
					public BaseResponse<UpdateMilestone> call(
							BaseResponse<UpdateMilestone> updateMilestoneBaseResponse) {
						return checkResults(updateMilestoneBaseResponse);
					}

					public BaseResponse<UpdateMilestone> checkResults(
							BaseResponse<UpdateMilestone> response) {
						// Both response.data and its result list are dereferenced, so a missing
						// one throws inside map and reaches onError.
						List<OrderBatchOperationResult> operationResults = response.data.orderBatchOperationResults;
						for (OrderBatchOperationResult result : operationResults) {
							// These error codes are counted as successes.
							if (StringUtils.equals(result.errorCode, "200026")
									|| StringUtils.equals(result.errorCode, "200027")) {
								// Each such result moves one count, so failed 3 with success 5
								// becomes failed 2 with success 6, and its token is added so the
								// database step and UpdateMultiplesEvent include it.
								response.data.failedCount--;
								response.data.successCount++;
								response.data.successTokenIds.add(result.tokenId);
							}
						}
						return response;
					}
				})
				.flatMap(new Func1<BaseResponse<UpdateMilestone>, Observable<UpdateMilestone>>() {

					@Override
					public Observable<UpdateMilestone> call(BaseResponse<UpdateMilestone> response) {
						return updateDatabase(response);
					}

					public Observable<UpdateMilestone> updateDatabase(
							BaseResponse<UpdateMilestone> response) {
						// For each successful token, milestone 4 calls deleteBefore and milestone
						// 5 calls updateDate with the response timestamp; other milestones leave
						// the database unchanged.
						UpdateMilestone updateMilestone = response.data;
						if (updateMilestone != null && updateMilestone.successTokenIds != null) {
							LogUtil.info2(TAG,
									"updateMilestone success,Update database for pickup or delivered.");
							for (String tokenId : updateMilestone.successTokenIds) {
								if (milestoneNumber == MilestoneNumber.MILESTONE_4) {
									dbManager.deleteBefore(tokenId,
											response.timestamp);
								} else if (milestoneNumber == MilestoneNumber.MILESTONE_5) {
									dbManager.updateDate(tokenId,
											response.timestamp);
								}
							}
						}
						return Observable.just(response.data);
					}
				})
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<UpdateMilestone>() {
					@Override
					public void onStart() {
						// onStart runs on the thread that called subscribe, here the main thread,
						// so the dialog appears before the request starts.
						super.onStart();
						progressDialog.show();
					}

					@Override
					public void onCompleted() {
						progressDialog.dismiss();
					}

					@Override
					public void onError(Throwable e) {
						progressDialog.dismiss();
						LogUtil.error3(TAG, "UpdateMilestone", e);
						// The error is mapped to a string resource for the toast, and then
						// onRequestFailed lets the subclass recover.
						final int code = ExceptionHandler.toStatusCode(e).getrId();
						ToastUtils.show(getContext(), getString(code));
						onRequestFailed();
					}

					@Override
					public void onNext(UpdateMilestone updateMilestone) {
						handleResult(updateMilestone);
					}

					public void handleResult(UpdateMilestone updateMilestone) {
						// Stores failedCount and successOrderIds for the subclass and posts the
						// ids. A one-order request with no success shows that order's error
						// message and calls onRequestFailed; if its result list is empty, nothing
						// is shown. Every other outcome goes to showBatchResult.
						int successCount = updateMilestone.successCount;
						failedCount = updateMilestone.failedCount;
						successOrderIds.clear();
						successOrderIds.addAll(updateMilestone.successTokenIds);
						LogUtil.info2(TAG,
								"UpdateMilestone is success.successCount is " + successCount + " failuredSize is " + failedCount);
						EventBus.getDefault().post(new UpdateMultiplesEvent(successOrderIds));
						if (successCount == 0 && updateMilestone.totalCount == 1) {
							List<OrderBatchOperationResult> operationResults = updateMilestone.orderBatchOperationResults;
							if (operationResults != null && operationResults.size() > 0) {
								String errorNumber = operationResults.get(0).errorCode;
								ToastUtils.show(getContext(),
										getString(StatusCodeType.parseStatusCode(errorNumber).getrId()));
								onRequestFailed();
							}
						} else {
							showBatchResult(successCount);
						}
					}
				}));
	}

	protected boolean isWxDispatch() {
		// Sent as EXTRA_IS_WX_DISPATCH to the QR screen; subclasses can override it.
		return false;
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.info2(TAG,
				"onActivityResult requestCode is " + requestCode + " resultCode is " + resultCode);
		// Request 3 is the QR screen: RESULT_OK replaces successOrderIds with the returned ids,
		// and result -2 reports a cancel. Request 18 is the remark screen and request 16 the order
		// detail.
		switch (requestCode) {
			case 3:
				if (resultCode == RESULT_OK) {
					successOrderIds.clear();
					successOrderIds.addAll(data.getStringArrayListExtra(
							"EXTRA_ORDER_IDS"));
					final int failCount = data.getIntExtra("EXTRA_FAIL_ORDER_COUNT",
							0);
					// The success count is the number of returned ids, so 4 ids with
					// EXTRA_FAIL_ORDER_COUNT 1 gives onBatchResult(4, 1).
					final int successCount = successOrderIds == null ? 0 : successOrderIds.size();
					LogUtil.info2(TAG,
							"failOrderCount: " + failCount + " successOrderCount: " + successCount);
					EventBus.getDefault().post(new UpdateMultiplesEvent(successOrderIds));

					onBatchResult(successCount, failCount);

				} else if (resultCode == -2) {
					onCancelBatch();
				}
				break;
			case 18:
				if (resultCode == RESULT_OK) {
					submitMilestone(data.getParcelableArrayListExtra("EXTRA_SUBMIT_FILE_INFO"),
							data.getStringExtra("EXTRA_SUBMIT_REMARK"));
				}
				break;
			case 16:
				loadOrdersFromDb();
				break;
			default:
				break;
		}
	}

	protected void afterRatingFinish(String orderNumber) {
		// orderNumber is only logged. The rating search targets the main page when the screen was
		// opened in batch mode and the view-all page otherwise, and is posted only if some order
		// succeeded.
		LogUtil.info2(TAG, "ratingAfterFinish()>>" + orderNumber + " isBatching: " + isBatching);

		if (successOrderIds.size() > 0) {
			EventBus.getDefault().post(new SearchRatingDriverByOrdersEvent(successOrderIds,
					isBatching ? RatingViewEvent.Page.MAIN : RatingViewEvent.Page.VIEW_ALL));
		}
		if (isBatching) {
			MainActivityLauncher.startMainActivity(this);
		} else {
			exitBatchMode();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void ratingOrderEvent(RatingViewEvent ratingViewEvent) {
		// Only VIEW_ALL events are handled. Any earlier controller is disposed before a new one
		// submits, so one rating submission is tracked at a time.
		if (ratingViewEvent.getPage() != RatingViewEvent.Page.VIEW_ALL) return;
		if (this.ratingHelper != null) {
			this.ratingHelper.dispose();
		}
		this.ratingHelper = new BatchRatingController(this);
		this.ratingHelper.submitRating(ratingViewEvent);
	}

	protected void showMessageDialog(String message) {
		// Not cancelable, so the user must press OK to close it.
		new MaterialDialog.Builder(this).theme(Theme.LIGHT)
				.content(message)
				.positiveText(R.string.button_ok)
				.cancelable(false)
				.show();
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps the dialog from outliving the activity, and any rating controller
		// is disposed too.
		progressDialog.dismiss();
		if (ratingHelper != null) {
			ratingHelper.dispose();
		}
		super.onDestroy();
	}

	protected void refreshWithForce() {
		// Makes the next onQueryFinished run startBatchMode even in check mode, which filters the
		// reloaded rows again without preselection or the non-batch message.
		pendingSelect = true;
		loadOrdersFromDb();
	}
}
