/*
 * Builds an order-search query from a keyword and a set of toggle buttons, then opens
 * SearchOrderListActivity with it. onCreate looks up the views and creates the date picker, and
 * bindListeners attaches the click handlers and clears every button. Milestone and exception
 * buttons toggle on their own, while the three date-type buttons act as a single choice that opens
 * the picker. On submit, submitQuery2 asks the build*Query helpers for their parts, which read the
 * buttons' selected state and selectedDate. It joins the non-empty parts with commas and adds a
 * handover type worked out from the user's role.
 */
package com.galsatec.hub.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.comm.bean.MilestoneNumber;
import com.galsatec.comm.utils.ToastUtils;
import com.galsatec.comm.view.listener.OnTimeSelectListener;
import com.galsatec.comm.view.pickerview.TimePickerView;
import com.galsatec.comm.view.pickerview.lib.TimeType;
import com.galsatec.hub.R;
import com.galsatec.hub.model.TokenOwnerRole;
import com.galsatec.hub.model.orders.HandoverSearchType;
import com.galsatec.hub.ui.view.CustomSearchView;
import com.galsatec.hub.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 搜索界面.
 */
public class SearchOrderActivity extends BaseActivity {

    View contentView;

    CustomSearchView searchView;

    Button allocatedButton;
    Button dispatchedButton;
    Button pickedButton;
    Button deliveredButton;
    Button slaPickupButton;
    Button slaDeliveryButton;
    Button orderCreateButton;
    TextView dateValueView;
    Button delayButton;
    Button damageButton;
    Button lossButton;
    Button rejectionButton;
    Button searchButton;

    private TimePickerView timePicker;
    /**
     * Its handleMessage has an empty body, so any message posted to it does nothing.
     */
    protected final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * Used by the milestone and exception buttons; each button's selected flag is its only state,
     * and the build*Query methods read that flag later.
     */
    public View.OnClickListener toggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            Button button = (Button) view;
            button.setSelected(!button.isSelected());
        }
    };
    /**
     * Single-choice behaviour: selecting a button first clears all four milestone buttons, so at
     * most one stays selected; tapping the selected one again just deselects it.
     */
    public View.OnClickListener milestoneGroupListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            Button button = (Button) view;
            boolean selected = button.isSelected();
            if (!selected) {
                setMilestonesSelected(false);
            }
            button.setSelected(!selected);


        }
    };

    /**
     * Null means no date filter; it is set by the picker's callback or defaulted to today in
     * showTimePicker, and cleared by clearDate.
     */
    private Date selectedDate = null;
    /**
     * Submits whatever the search view holds, the same path as the search view's own submit
     * callback.
     */
    public View.OnClickListener searchListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            submitQuery2(searchView.getInputText());
        }
    };
    /**
     * Date-type buttons act as one choice: selecting one clears all three, asks for a date under a
     * matching title, and then marks only this button. Deselecting clears selectedDate, so no date
     * query is built. The button's own state is set last because setDateTypesSelected(false) has
     * just cleared it as well.
     */
    public View.OnClickListener dateTypeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            Button button = (Button) view;
            boolean selected = !button.isSelected();
            if (selected) {
                setDateTypesSelected(false);


                // Stays empty for an id outside the three cases, which gives the picker a blank
                // title.
                String title = "";
                switch (view.getId()) {
                    case R.id.btn_sla_pickup:
                        title = getString(R.string.order_sla_pickup);
                        break;
                    case R.id.btn_sla_delivery:
                        title = getString(R.string.order_sla_delivery);
                        break;
                    case R.id.btn_order_create:
                        title = getString(R.string.order_create_date);
                        break;
                }
                showTimePicker(title);
            } else {
                clearDate();
            }
            button.setSelected(selected);


        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_order_activity);

        contentView = (View) findViewById(R.id.content);
        searchView = (CustomSearchView) findViewById(R.id.csv_orders);
        allocatedButton = (Button) findViewById(R.id.btn_allocated);
        dispatchedButton = (Button) findViewById(R.id.btn_dispatched);
        pickedButton = (Button) findViewById(R.id.btn_picked);
        deliveredButton = (Button) findViewById(R.id.btn_delivered);
        slaPickupButton = (Button) findViewById(R.id.btn_sla_pickup);
        slaDeliveryButton = (Button) findViewById(R.id.btn_sla_delivery);
        orderCreateButton = (Button) findViewById(R.id.btn_order_create);
        dateValueView = (TextView) findViewById(R.id.tv_date_value);
        delayButton = (Button) findViewById(R.id.btn_delay);
        damageButton = (Button) findViewById(R.id.btn_damage);
        lossButton = (Button) findViewById(R.id.btn_loss);
        rejectionButton = (Button) findViewById(R.id.btn_rejection);
        searchButton = (Button) findViewById(R.id.btn_search);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Made here, before bindListeners, because bindListeners configures it and registers its
        // callback.
        timePicker = new TimePickerView(SearchOrderActivity.this, TimeType.YEAR_MONTH_DAY);
        bindListeners();




    }

    /**
     * 初始化监听器.
     */
    private void bindListeners() {
        searchView.setActionCallback(new CustomSearchView.ActionCallback() {
            @Override
            public void submitQuery(String text) {
                submitQuery2(text);
            }

            @Override
            public void clickCancle() {
                finish();
            }


        });
        // The picker's years span ten either side of the current year; if the current year is Y,
        // it offers Y-10 through Y+10.
        Calendar calendar = Calendar.getInstance();
        timePicker.setRange(calendar.get(Calendar.YEAR) - 10, calendar.get(Calendar.YEAR) + 10);
        timePicker.setTime(new Date());
        timePicker.setTextSize(18);
        timePicker.setItemsVisible(5);
        timePicker.setCyclic(false);
        timePicker.setCancelable(true);
        timePicker.setOnTimeSelectListener(new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // Only a confirmed selection updates the field; the label is refreshed from it
                // straight away.
                selectedDate = date;
                updateDateText();
            }
        });

        // Starts every filter unselected so that a fresh screen builds no query parts.
        allocatedButton.setSelected(false);
        dispatchedButton.setSelected(false);
        pickedButton.setSelected(false);
        deliveredButton.setSelected(false);
        slaPickupButton.setSelected(false);
        slaDeliveryButton.setSelected(false);
        orderCreateButton.setSelected(false);
        delayButton.setSelected(false);
        damageButton.setSelected(false);
        lossButton.setSelected(false);
        rejectionButton.setSelected(false);

        allocatedButton.setOnClickListener(toggleListener);
        dispatchedButton.setOnClickListener(toggleListener);
        pickedButton.setOnClickListener(toggleListener);
        deliveredButton.setOnClickListener(toggleListener);
        delayButton.setOnClickListener(toggleListener);
        damageButton.setOnClickListener(toggleListener);
        lossButton.setOnClickListener(toggleListener);
        rejectionButton.setOnClickListener(toggleListener);

        slaPickupButton.setOnClickListener(dateTypeListener);
        slaDeliveryButton.setOnClickListener(dateTypeListener);
        orderCreateButton.setOnClickListener(dateTypeListener);


        searchButton.setOnClickListener(searchListener);

    }

    /**
     * 构造里程碑查询条件.
     */
    private String buildMilestoneQuery() {
        // Each selected button adds one "start-end" range built from MilestoneNumber names; the
        // order is fixed: allocated, dispatched, picked, delivered.
        List<String> milestones = new ArrayList<>();
        if (allocatedButton.isSelected()) {
            milestones.add(milestoneRange(MilestoneNumber.MILESTONE_1, MilestoneNumber.MILESTONE_2_1));
        }
        if (dispatchedButton.isSelected()) {
            milestones.add(milestoneRange(MilestoneNumber.MILESTONE_3, MilestoneNumber.MILESTONE_3_1));
        }
        if (pickedButton.isSelected()) {
            milestones.add(milestoneRange(MilestoneNumber.MILESTONE_4, MilestoneNumber.MILESTONE_4_1));
        }
        if (deliveredButton.isSelected()) {
            milestones.add(milestoneRange(MilestoneNumber.MILESTONE_5, MilestoneNumber.MILESTONE_6_1));
        }

        return joinMilestones(milestones);
    }

    /**
     * 连接成里程碑的查询条件.
     */
    private String joinMilestones(List<String> milestones) {
        // Stays null when no range was passed, and the caller checks for that with
        // TextUtils.isEmpty.
        String result = null;

        StringBuffer sb = new StringBuffer();
        // Joins ranges with "@" and puts no separator after the last; two ranges R1 and R2 give
        // "milestoneIn:R1@R2".
        for (int i = 0; i < milestones.size(); i++) {
            sb.append(milestones.get(i));
            if (i != milestones.size() - 1) {
                sb.append("@");
            }
        }

        if (sb.length() > 0) {
            result = "milestoneIn:" + sb.toString();
        }
        return result;
    }

    /**
     * 构造生成milestone比较条件.
     */
    private String milestoneRange(MilestoneNumber start, MilestoneNumber end) {
        return start.name() + "-" + end.name();
    }

    /**
     * 构造异常查询条件.
     */
    private String buildExceptionQuery() {
        // Each selected button adds one letter code, with "@" only before the second and later
        // codes; damage plus loss gives "exceptionIn:c@d", and nothing selected gives an empty
        // string.
        StringBuffer sb = new StringBuffer();
        if (delayButton.isSelected()) {
            sb.append("l");
        }
        if (damageButton.isSelected()) {
            sb.append(sb.length() > 0 ? "@c" : "c");
        }
        if (lossButton.isSelected()) {
            sb.append(sb.length() > 0 ? "@d" : "d");
        }
        if (rejectionButton.isSelected()) {
            sb.append(sb.length() > 0 ? "@r" : "r");
        }

        String query = "";
        if (sb.toString().length() > 0) {
            query = "exceptionIn:" + sb.toString();
        }

        return query;
    }

    /**
     * 构造日期查询条件.
     */
    private String buildDateQuery() {
        // Only one date type can be selected through dateTypeListener, but the if-else chain
        // settles any overlap in this order: pickup SLA, delivery SLA, create date.
        String dateType = null;
        if (slaPickupButton.isSelected()) {
            dateType = "pickupSLADate";
        } else if (slaDeliveryButton.isSelected()) {
            dateType = "deliverySLADate";
        } else if (orderCreateButton.isSelected()) {
            dateType = "createDate";
        }

        String value = "";
        if (selectedDate != null) {
            // Gives the query value as eight digits, year then month then day, with no separators,
            // unlike the dashed form on the label.
            DateFormat df = new SimpleDateFormat("yyyyMMdd");
            value = df.format(selectedDate);
        }


        String query = null;
        // A part is built only when both a type and a date exist; a date without a selected type
        // yields null.
        if (!TextUtils.isEmpty(dateType) && !TextUtils.isEmpty(value)) {
            query = dateType + ":" + value;
        }
        return query;
    }

    /**
     * 设置里程碑的选择状态。
     * @param b true 全选，false 全删除
     */
    public void setMilestonesSelected(boolean b) {
        allocatedButton.setSelected(b);
        dispatchedButton.setSelected(b);
        pickedButton.setSelected(b);
        deliveredButton.setSelected(b);
    }

    /**
     * 设置日期的选择状态。
     * @param b true 全选, false 全删除
     */
    public void setDateTypesSelected(boolean b) {
        orderCreateButton.setSelected(b);
        slaPickupButton.setSelected(b);
        slaDeliveryButton.setSelected(b);
    }

    /**
     * 显示日期选择器。
     */
    private void showTimePicker(String title) {
        // With no date yet, the picker and label both start at today, so the label shows a date
        // even if the picker is cancelled. Otherwise the picker is not reset here.
        if (selectedDate == null) {
            selectedDate = new Date();
            timePicker.setTime(selectedDate);
            updateDateText();
        }
        timePicker.setTitle(title);
        timePicker.show();
    }

    /**
     * 清除日期。
     */
    private void clearDate() {
        selectedDate = null;
        updateDateText();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * 更新日期显示。
     */
    public void updateDateText() {
        // Clearing with null empties the label; otherwise it shows the date as year-month-day with
        // dashes.
        if (selectedDate == null) {
            dateValueView.setText(null);
        } else {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String text = format.format(selectedDate);
            dateValueView.setText(text);
        }
    }


    /**
     * Builds a comma-separated query in a fixed order: keyword, milestones, date, exceptions.
     * Keyword "ab cd" with only delay selected gives "q:ab+cd,exceptionIn:l,isRecalled:false",
     * because URLEncoder turns the space into "+". If encoding throws, the "q:" prefix may already
     * be in the buffer with no value after it.
     */
    private void submitQuery2(String key) {
        StringBuffer topSb = new StringBuffer();
        if (key.length() > 0) {
            LogUtil.info2(TAG, "关键字:" + key);
            try {
                topSb.append("q:");
                topSb.append(URLEncoder.encode(key, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        String milestoneQuery = buildMilestoneQuery();
        if (!TextUtils.isEmpty(milestoneQuery)) {
            // Adds a comma only once something is already in the buffer, so the first part has no
            // leading comma.
            topSb.append(topSb.length() > 0 ? "," + milestoneQuery : milestoneQuery);
        }
        String dateQuery = buildDateQuery();
        if (!TextUtils.isEmpty(dateQuery)) {
            topSb.append(topSb.length() > 0 ? "," + dateQuery : dateQuery);
        }

        String exceptionQuery = buildExceptionQuery();
        if (!TextUtils.isEmpty(exceptionQuery)) {
            topSb.append(topSb.length() > 0 ? "," + exceptionQuery : exceptionQuery);
        }


        LogUtil.info2(TAG, "submitQuery:" + topSb.toString());


        // "isRecalled:false" is added only when at least one real filter exists; with no keyword
        // and no selection a toast is shown and nothing opens.
        if (topSb.length() > 0) {
            topSb.append(",").append("isRecalled:false");
            Intent intent = new Intent(this, SearchOrderListActivity.class);
            intent.putExtra("query", topSb.toString());
            intent.putExtra("handover_search_type", handoverType());
            startActivity(intent);
        } else {
            ToastUtils.show(SearchOrderActivity.this, getString(R.string.pls_insert_keyword), Toast.LENGTH_SHORT);
        }
    }

    /**
     * The result depends on the role and on the first match in each if-else chain. For a hub
     * shipper: allocated and picked give ALL, allocated alone gives IN, picked alone gives OUT,
     * and otherwise dispatched gives NONE. For a hub consignee: delivered gives ALL, and otherwise
     * allocated or picked gives NONE. Any other case returns null, so the extra is null.
     */
    private String handoverType() {
        HandoverSearchType type = null;
        if (sHelper.getCurrentTokenOwnerRole() == TokenOwnerRole.HubShipper) {

            if (allocatedButton.isSelected() && pickedButton.isSelected()) {
                type = HandoverSearchType.ALL;
            } else if (allocatedButton.isSelected()) {
                type = HandoverSearchType.IN;
            } else if (pickedButton.isSelected()) {
                type = HandoverSearchType.OUT;
            } else if (dispatchedButton.isSelected()) {
                type = HandoverSearchType.NONE;
            }

        } else if (sHelper.getCurrentTokenOwnerRole() == TokenOwnerRole.HubConsignee) {
            if (deliveredButton.isSelected()) {
                type = HandoverSearchType.ALL;
            } else if (allocatedButton.isSelected() || pickedButton.isSelected()) {
                type = HandoverSearchType.NONE;
            }
        }
        return type != null ? type.name() : null;
    }
}
