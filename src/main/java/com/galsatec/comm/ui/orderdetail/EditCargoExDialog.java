package com.galsatec.comm.ui.orderdetail;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.galsatec.comm.R;
import com.galsatec.comm.bean.AppType;
import com.galsatec.comm.bean.OrderLineDiscrepancyDetail;
import com.galsatec.comm.utils.StringUtils;
import com.galsatec.comm.utils.ToastUtils;

/**
 * Dialog editing the picked, damaged, short and rejected quantities of one order line. Only the
 * kinds the line allows are shown; OK hands the numbers to the UpdateCaller (picked is -1 when it
 * cannot be edited) after checking that they fit in the line's total.
 */
public class EditCargoExDialog extends Dialog {

    /**
     * Receives the quantities confirmed in the dialog.
     */
    public interface UpdateCaller {
        /**
         * pickedQuantity is -1 when the line has no editable picked quantity; the other kinds are
         * 0 when not allowed.
         */
        void update(int pickedQuantity, int damageQuantity, int shortageQuantity, int rejectQuantity);
    }

    /**
     * Can be replaced through setUpdateCaller. When it is null, OK just closes the dialog.
     */
    private UpdateCaller updateCaller;
    private OrderLineDiscrepancyDetail detail;

    private TextView nameText;
    private TextView totalText;
    private View pickedRow;
    private View damageRow;
    private View shortageRow;
    private View rejectRow;
    private EditText pickedEdit;
    private EditText damageEdit;
    private EditText shortageEdit;
    private EditText rejectEdit;

    /**
     * appType is the client the dialog runs in; every client edits the same kinds of quantity.
     */
    public EditCargoExDialog(Context context, AppType appType, UpdateCaller updateCaller) {
        super(context);
        this.updateCaller = updateCaller;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView; the window throws once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_edit_cargo_ex);
        nameText = (TextView) findViewById(R.id.tv_ex_cargo_name);
        totalText = (TextView) findViewById(R.id.tv_ex_total);
        pickedRow = findViewById(R.id.ll_ex_picked);
        damageRow = findViewById(R.id.ll_ex_damage);
        shortageRow = findViewById(R.id.ll_ex_shortage);
        rejectRow = findViewById(R.id.ll_ex_reject);
        pickedEdit = (EditText) findViewById(R.id.et_ex_picked);
        damageEdit = (EditText) findViewById(R.id.et_ex_damage);
        shortageEdit = (EditText) findViewById(R.id.et_ex_shortage);
        rejectEdit = (EditText) findViewById(R.id.et_ex_reject);
        findViewById(R.id.btn_ex_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.btn_ex_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    public void setUpdateCaller(UpdateCaller updateCaller) {
        this.updateCaller = updateCaller;
    }

    /**
     * Shows the dialog for the line, filled with its current quantities; a null line is ignored.
     */
    public void update(OrderLineDiscrepancyDetail detail) {
        if (detail == null) {
            return;
        }
        // Kept for confirm, which reads the line's flags and total again.
        this.detail = detail;
        // setContentView runs in onCreate, which create() triggers the first time.
        create();
        int total = detail.getTotalQuantity(0);
        String name = StringUtils.defaultString(detail.getCargoName());
        if (StringUtils.isNotEmpty(detail.getCargoCode())) {
            name = name + " (" + detail.getCargoCode() + ")";
        }
        nameText.setText(name);
        totalText.setText(total + " " + StringUtils.defaultString(detail.getCargoUnit()));

        int picked = detail.getPickedQuantity(0);
        // A picked quantity of 0 or less is prefilled with the total, as if everything was picked.
        showRow(pickedRow, pickedEdit, detail.getCanPicked(), picked > 0 ? picked : total);
        showRow(damageRow, damageEdit, detail.getCanDamage(), detail.getDamageQuantity(0));
        showRow(shortageRow, shortageEdit, detail.getCanShortage(), detail.getShortageQuantity(0));
        showRow(rejectRow, rejectEdit, detail.getCanRejection(), detail.getRejectionQuantity(0));
        show();
    }

    private void showRow(View row, EditText edit, boolean allowed, int value) {
        row.setVisibility(allowed ? View.VISIBLE : View.GONE);
        // A hidden row's field is emptied so no value from an earlier line stays behind. confirm
        // never reads it.
        edit.setText(allowed ? String.valueOf(value) : "");
    }

    private void confirm() {
        int total = detail.getTotalQuantity(0);
        // -1 tells the caller that picked could not be edited, which is different from 0 picked.
        int picked = detail.getCanPicked() ? readQuantity(pickedEdit) : -1;
        int damage = detail.getCanDamage() ? readQuantity(damageEdit) : 0;
        int shortage = detail.getCanShortage() ? readQuantity(shortageEdit) : 0;
        int reject = detail.getCanRejection() ? readQuantity(rejectEdit) : 0;
        // Limits apply only when the line has a total. Picked is checked on its own, and the three
        // other kinds only as a sum: with a total of 10, damage 3, shortage 4 and reject 4 sum to
        // 11 and are refused, while picked 10 passes.
        if (detail.getTotalQuantity() != null && (picked > total || damage + shortage + reject > total)) {
            ToastUtils.show(getContext(), getContext().getString(R.string.ex_quantity_over_total, total));
            return;
        }
        // The dialog closes even without a caller, and the numbers are then dropped.
        if (updateCaller != null) {
            updateCaller.update(picked, damage, shortage, reject);
        }
        dismiss();
    }

    /**
     * An empty or unreadable field counts as 0.
     */
    private int readQuantity(EditText edit) {
        try {
            // trim lets spaces around the number through. A number beyond the int range fails
            // parseInt and reads as 0.
            return Integer.parseInt(edit.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
