/*
 * Shows one sub-order of a split order and lets the user change its pickup window, delivery window
 * and transport mode. The constructors call setupViews, which inflates the layout, finds the child
 * views, builds four pickers through initPicker and makes each row open its picker when tapped.
 * init then copies the sub-order's four epoch-millisecond times into fields, writes them to the
 * text views and seeds the pickers with those values and date bounds. Picker callbacks rewrite the
 * fields, and the getters hand the latest values to the caller. Until init runs, the time fields
 * hold zero and the pickers hold placeholder values.
 */
package com.galsatec.hub.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.comm.utils.CTextUtils;
import com.galsatec.comm.view.bottomsheet.XBottomSheetDialog;
import com.galsatec.comm.view.bottomsheet.XBottomSheetUtil;
import com.galsatec.hub.R;
import com.galsatec.hub.ServiceLocator;
import com.galsatec.hub.util.AppPreferences;
import com.galsatec.hub.util.DateFormats;
import com.galsatec.hub.util.OrderUtils;
import com.galsatec.hub.model.TransMode;
import com.galsatec.hub.model.request.SplitOrderRequest;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SubOrderView extends LinearLayout {

    /**
     * These formatters use the default locale and time zone; dateFormat parses the combined
     * date-and-time text, while hFormat and mFormat turn a time into hour and minute strings for
     * the period pickers.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static final SimpleDateFormat ymdFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat hmFormat = new SimpleDateFormat("HH:mm");
    public static final SimpleDateFormat hFormat = new SimpleDateFormat("HH");
    public static final SimpleDateFormat mFormat = new SimpleDateFormat("mm");

    TextView tvOrderNum;
    TextView tvQuantity;
    TextView tvDatePickup;
    TextView tvTimePickup;
    TextView tvDateDelivery;
    TextView tvTimeDelivery;
    LinearLayout pickupDateView;
    LinearLayout pickupTimeView;
    LinearLayout deliveryDateView;
    LinearLayout deliveryTimeView;
    LinearLayout modeView;
    TextView transModeView;

    private ViewGroup root;
    private Context context;
    private AppPreferences sHelper = ServiceLocator.getInstance().getSettings();

    private DatePickerView pickupDatePicker;
    private PeriodPickerView pickupPeriodPicker;
    private DatePickerView deliveryDatePicker;
    private PeriodPickerView deliveryPeriodPicker;

    /**
     * Set by init from the sub-order's transport type and replaced when the user picks from the
     * bottom sheet.
     */
    private TransMode selectedMode;

    /**
     * Epoch milliseconds, first taken from the sub-order in init and then changed only by the
     * picker callbacks.
     */
    private long pickupStartTime;
    private long pickupEndTime;
    private long deliveryStartTime;
    private long deliveryEndTime;
    /**
     * A value of 1 labels the quantity with selected_cargo; any other value uses left_cargo.
     */
    private int orderSequence;

    public SubOrderView(Context context) {
        super(context);
        this.context = context;
        setupViews(context);
    }

    public SubOrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupViews(context);
    }

    /**
     * Returns at once on a null sub-order, leaving the views, fields and pickers as they were. The
     * order matters: the fields are filled first, because the picker seeding below reads them.
     */
    public void init(SplitOrderRequest.ExtendSubOrder subOrder, int sequence) {
        if (subOrder == null) {
            return;
        }
        this.orderSequence = sequence;
        tvOrderNum.setText(OrderUtils.getErpOrOrderNumber(subOrder.getErpNum(), subOrder.getOrderNum()));
        int quantityPrefixRes = orderSequence == 1 ? R.string.selected_cargo : R.string.left_cargo;
        tvQuantity.setText(context.getString(quantityPrefixRes) + CTextUtils.getQTY(getContext(), subOrder.getQty(),
                new BigDecimal(subOrder.getWgt()), new BigDecimal(subOrder.getVol())));

        // Times are epoch milliseconds, so each text view shows them by formatting with the shared
        // formatters.
        pickupStartTime = subOrder.getPickupStart();
        pickupEndTime = subOrder.getPickupEnd();
        deliveryStartTime = subOrder.getDeliveryStart();
        deliveryEndTime = subOrder.getDeliveryEnd();
        tvDatePickup.setText(ymdFormat.format(pickupStartTime));
        // For a 08:30 to 10:00 pickup this shows "08:30 - 10:00".
        tvTimePickup.setText(hmFormat.format(pickupStartTime) + " - " + hmFormat.format(pickupEndTime));
        tvDateDelivery.setText(ymdFormat.format(deliveryStartTime));
        tvTimeDelivery.setText(hmFormat.format(deliveryStartTime) + " - " + hmFormat.format(deliveryEndTime));
        transModeView.setText(TransMode.valueOf(subOrder.getTransportType()).getRes());
        selectedMode = TransMode.valueOf(subOrder.getTransportType());

        pickupDatePicker.initDate(new Date(pickupStartTime));
        // Both date pickers allow any day from the pickup start to the delivery end. The bounds
        // are cut to the start of the day so the first and last days stay selectable in full.
        pickupDatePicker.setMinDate(trimYmdDate(new Date(pickupStartTime)));
        pickupDatePicker.setMaxDate(trimYmdDate(new Date(deliveryEndTime)));
        // Each time is split into whole hours and minutes by formatting and parsing back, so 08:05
        // becomes 8 and 5.
        pickupPeriodPicker.initTime(
                Integer.parseInt(hFormat.format(pickupStartTime)),
                Integer.parseInt(mFormat.format(pickupStartTime)),
                Integer.parseInt(hFormat.format(pickupEndTime)),
                Integer.parseInt(mFormat.format(pickupEndTime)));

        deliveryDatePicker.initDate(new Date(deliveryStartTime));
        deliveryDatePicker.setMinDate(trimYmdDate(new Date(pickupStartTime)));
        deliveryDatePicker.setMaxDate(trimYmdDate(new Date(deliveryEndTime)));
        deliveryPeriodPicker.initTime(
                Integer.parseInt(hFormat.format(deliveryStartTime)),
                Integer.parseInt(mFormat.format(deliveryStartTime)),
                Integer.parseInt(hFormat.format(deliveryEndTime)),
                Integer.parseInt(mFormat.format(deliveryEndTime)));
    }

    /**
     * Formats the date as yyyy-MM-dd and parses it back, which gives the start of that day in the
     * default time zone. Returns null if parsing fails.
     */
    Date trimYmdDate(Date date) {
        Date trimDate = null;
        try {
            trimDate = ymdFormat.parse(ymdFormat.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return trimDate;
    }


    private void setupViews(Context context) {
        // Passing this as the parent attaches the inflated content to this view, so root is this
        // view and the lookups below search the inflated layout.
        root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_split_order, this);
        tvOrderNum = (TextView) root.findViewById(R.id.tv_order_num);
        tvQuantity = (TextView) root.findViewById(R.id.tv_quantity);
        tvDatePickup = (TextView) root.findViewById(R.id.tv_date_pickup);
        tvTimePickup = (TextView) root.findViewById(R.id.tv_time_pickup);
        tvDateDelivery = (TextView) root.findViewById(R.id.tv_date_delivery);
        tvTimeDelivery = (TextView) root.findViewById(R.id.tv_time_delivery);
        pickupDateView = (LinearLayout) root.findViewById(R.id.pickupDateView);
        pickupTimeView = (LinearLayout) root.findViewById(R.id.pickupTimeView);
        deliveryDateView = (LinearLayout) root.findViewById(R.id.deliveryDateView);
        deliveryTimeView = (LinearLayout) root.findViewById(R.id.deliveryTimeView);
        modeView = (LinearLayout) root.findViewById(R.id.modeView);
        transModeView = (TextView) root.findViewById(R.id.tv_transmode);
        // Creates the pickers here, in the constructor path, so that init can configure them and
        // the click listeners below can show them.
        initPicker();
        pickupDateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the click to VdsAgent before opening the picker.
                VdsAgent.onClick(this, v);
                pickupDatePicker.show();
            }
        });
        pickupTimeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                pickupPeriodPicker.show();
            }
        });
        deliveryDateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                deliveryDatePicker.show();
            }
        });
        deliveryTimeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                deliveryPeriodPicker.show();
            }
        });
        modeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showTransModePicker();
            }
        });
    }

    /**
     * Seeds each picker with today's date and a 1:01 to 1:01 period so it is usable before init
     * replaces these values.
     */
    private void initPicker() {
        pickupDatePicker = new DatePickerView(context);
        pickupPeriodPicker = new PeriodPickerView(context);
        deliveryDatePicker = new DatePickerView(context);
        deliveryPeriodPicker = new PeriodPickerView(context);

        pickupDatePicker.initDate(new Date());
        pickupPeriodPicker.initTime(1, 1, 1, 1);
        deliveryDatePicker.initDate(new Date());
        deliveryPeriodPicker.initTime(1, 1, 1, 1);

        pickupDatePicker.setOnDateSelectedListener(new DatePickerView.OnDateSelectedListener() {
            @Override
            public void onSelected(String text) {
                // A picked date keeps each end's own hour and minute but moves both ends to that
                // day. With 08:30 to 10:00 and a picked day D, the window becomes D 08:30 to D
                // 10:00. The text must be yyyy-MM-dd; otherwise assembleTime yields the current
                // time.
                pickupStartTime = assembleTime(text, new Date(pickupStartTime)).getTime();
                pickupEndTime = assembleTime(text, new Date(pickupEndTime)).getTime();
                tvDatePickup.setText(text);
            }
        });

        pickupPeriodPicker.setOnPeriodSelectedListener(new PeriodPickerView.OnPeriodSelectedListener() {
            @Override
            public void onSelected(Date periodTimeStart, Date periodTimeEnd) {
                // A picked period keeps each end's own date and replaces only its hour and minute.
                pickupStartTime = assembleTime(ymdFormat.format(pickupStartTime), periodTimeStart).getTime();
                pickupEndTime = assembleTime(ymdFormat.format(pickupEndTime), periodTimeEnd).getTime();
                tvTimePickup.setText(DateFormats.hourMinuteFormat.format(periodTimeStart)
                        + " - " + DateFormats.hourMinuteFormat.format(periodTimeEnd));
            }
        });

        deliveryDatePicker.setOnDateSelectedListener(new DatePickerView.OnDateSelectedListener() {
            @Override
            public void onSelected(String text) {
                // Works the same way as the pickup date callback, but on the delivery fields.
                deliveryStartTime = assembleTime(text, new Date(deliveryStartTime)).getTime();
                deliveryEndTime = assembleTime(text, new Date(deliveryEndTime)).getTime();
                tvDateDelivery.setText(text);
            }
        });
        deliveryPeriodPicker.setOnPeriodSelectedListener(new PeriodPickerView.OnPeriodSelectedListener() {
            @Override
            public void onSelected(Date periodTimeStart, Date periodTimeEnd) {
                // Works the same way as the pickup period callback, but on the delivery fields.
                deliveryStartTime = assembleTime(ymdFormat.format(deliveryStartTime), periodTimeStart).getTime();
                deliveryEndTime = assembleTime(ymdFormat.format(deliveryEndTime), periodTimeEnd).getTime();
                tvTimeDelivery.setText(DateFormats.hourMinuteFormat.format(periodTimeStart) + " - " + DateFormats.hourMinuteFormat.format(periodTimeEnd));
            }
        });
    }

    private void showTransModePicker() {
        // Labels are added in TransMode.values() order, so the clicked index maps straight back to
        // a constant; the two orders must stay aligned.
        final List<String> mode = new ArrayList<>();
        for (TransMode transMode : TransMode.values()) {
            mode.add(getResources().getString(transMode.getRes()));
        }
        XBottomSheetUtil.showBottomSheet(context, mode, new XBottomSheetDialog.OnItemClickListener() {
            @Override
            public void onClick(BottomSheetDialog dialog, int key) {
                // The mode is stored and its label shown before the sheet closes.
                selectedMode = TransMode.values()[key];
                setTransMode(mode.get(key));
                dialog.dismiss();
            }
        });
    }

    private void setTransMode(String mode) {
        transModeView.setText(mode);
    }

    // Combines the given yyyy-MM-dd date with the hour and minute of the given time
    private Date assembleTime(String ymd, Date hm) {
        // Builds "yyyy-MM-dd HH:mm" text from the day and the time's hour and minute, then parses
        // it as one date.
        StringBuffer dmBuilder = new StringBuffer().append(ymd).append(" ").append(DateFormats.hourMinuteFormat.format(hm));
        Date datetime = null;
        try {
            datetime = dateFormat.parse(dmBuilder.toString());
        } catch (ParseException e) {
            e.printStackTrace();
            // Returns the current time rather than null, because every caller calls getTime() on
            // the result.
            return new Date();
        }
        return datetime;
    }

    /**
     * These return epoch milliseconds that reflect init and any picks made since.
     */
    public long getPickupStartTime() {
        return pickupStartTime;
    }

    public long getPickupEndTime() {
        return pickupEndTime;
    }

    public long getDeliveryStartTime() {
        return deliveryStartTime;
    }

    public long getDeliveryEndTime() {
        return deliveryEndTime;
    }

    /**
     * Null if init never ran or returned early on a null sub-order.
     */
    public TransMode getTransMode() {
        return selectedMode;
    }
}
