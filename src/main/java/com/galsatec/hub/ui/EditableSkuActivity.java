package com.galsatec.hub.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.comm.utils.StringUtils;
import com.galsatec.comm.utils.ToastUtils;
import com.galsatec.hub.R;
import com.galsatec.hub.model.cargo.SkuItem;
import com.galsatec.hub.ui.view.textitem.CodeView;
import com.galsatec.hub.ui.view.textitem.DamageView;
import com.galsatec.hub.ui.view.textitem.NameView;
import com.galsatec.hub.ui.view.textitem.PriceView;
import com.galsatec.hub.ui.view.textitem.RejectionView;
import com.galsatec.hub.ui.view.textitem.ShortageView;
import com.galsatec.hub.ui.view.textitem.SkuTextItem;
import com.galsatec.hub.ui.view.textitem.UnitView;

import java.util.ArrayList;

/**
 * Enters a SKU that is not among the order's cargo lines, with its damaged, short and (when
 * "EXTRA_CAN_REJECTION") rejected quantities. "EXTRA_SKU" fills it in for a change;
 * "EXTRA_EXISTED_CODE" lists the codes already taken. Saving closes with result 3 and the SKU in
 * "EXTRA_SKU".
 */
public class EditableSkuActivity extends BaseActivity {

    CodeView codeView;
    NameView nameView;
    UnitView unitView;
    RejectionView rejectView;
    DamageView damageView;
    ShortageView shortageView;
    PriceView priceView;
    Button submitButton;

    boolean canRejection;
    ArrayList<String> existedCodes;

    private SkuItem sku;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sku);
        enterAnimation();
        canRejection = getBooleanExtra("EXTRA_CAN_REJECTION");
        existedCodes = getStringArrayListExtra("EXTRA_EXISTED_CODE");
        sku = (SkuItem) getParcelableExtra("EXTRA_SKU");
        initViews();
        if (sku != null) {
            showSku(sku);
        } else {
            showEmpty();
        }
    }

    public void enterAnimation() {
        // Entering and leaving use the same fade.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void exitAnimation() {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void finish() {
        // Every close that goes through finish(), the save included, gets the fade.
        super.finish();
        exitAnimation();
    }

    public void initViews() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.title_sku);
        codeView = (CodeView) findViewById(R.id.codeView);
        nameView = (NameView) findViewById(R.id.nameView);
        unitView = (UnitView) findViewById(R.id.unitView);
        rejectView = (RejectionView) findViewById(R.id.rejectView);
        damageView = (DamageView) findViewById(R.id.damageView);
        shortageView = (ShortageView) findViewById(R.id.shortageView);
        priceView = (PriceView) findViewById(R.id.priceView);
        submitButton = (Button) findViewById(R.id.btn_submit);

        // When rejection is not allowed, the row is hidden and both save and validate ignore it.
        rejectView.setVisibility(canRejection ? View.VISIBLE : View.GONE);
        for (SkuTextItem item : textItems()) {
            // isEditable() is always true here. Returning false disables every row and labels the
            // button delete.
            item.getContentView().setEnabled(isEditable());
        }
        submitButton.setText(isEditable() ? R.string.confirm : R.string.delete);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onBtnClick(v);
            }
        });
    }

    private SkuTextItem[] textItems() {
        return new SkuTextItem[]{codeView, nameView, unitView, rejectView, damageView, shortageView, priceView};
    }

    /**
     * Titles the rows and leaves them empty: a row given no SKU only takes its title.
     */
    private void showEmpty() {
        for (SkuTextItem item : textItems()) {
            try {
                item.init(null);
            } catch (Exception e) {
                // expected: the row is titled, nothing to fill
            }
        }
    }

    public void showSku(SkuItem sku) {
        this.sku = sku;
        for (SkuTextItem item : textItems()) {
            try {
                item.init(sku);
            } catch (Exception e) {
                // a value the SKU lacks (such as its price) leaves the row empty
                item.setContent("");
            }
        }
    }

    public SkuItem getSku() {
        return sku;
    }

    public boolean isEditable() {
        return true;
    }

    /**
     * Saves the SKU when every row holds a valid value.
     */
    public void onBtnClick(View v) {
        if (!validate()) {
            return;
        }
        // A new item is built from the rows, so the SKU passed in is never changed.
        SkuItem item = new SkuItem();
        item.setCargoCode(codeView.getContent().trim());
        item.setCargoName(nameView.getContent().trim());
        item.setCargoUnit(unitView.getContent().trim());
        // A quantity of zero or less is left unset rather than stored as 0.
        if (canRejection && parseInt(rejectView.getContent()) > 0) {
            item.setRejectQuantity(parseInt(rejectView.getContent()));
        }
        if (parseInt(damageView.getContent()) > 0) {
            item.setDamageQuantity(parseInt(damageView.getContent()));
        }
        if (parseInt(shortageView.getContent()) > 0) {
            item.setShortageQuantity(parseInt(shortageView.getContent()));
        }
        // The price may be null: it is optional and nothing validates it.
        item.setUnitPrice(parseFloat(priceView.getContent()));
        item.setCanRejection(canRejection);
        setResult(3, new Intent().putExtra("EXTRA_SKU", item));
        finish();
    }

    /**
     * Code, name and unit are required and the code must be new; at least one of damaged, short
     * or rejected must be above zero.
     */
    private boolean validate() {
        // Only these three rows are checked, in this order, and only the first error is shown.
        for (SkuTextItem item : new SkuTextItem[]{codeView, nameView, unitView}) {
            SkuTextItem.Error error = item.validate();
            if (error != null) {
                item.showErrorMassage(error);
                return false;
            }
        }
        // The code is trimmed and must match exactly. With no list given, any code passes.
        if (existedCodes != null && existedCodes.contains(codeView.getContent().trim())) {
            ToastUtils.show(getContext(), R.string.details_sku_code_exists);
            return false;
        }
        // A rejection quantity counts only when rejection is allowed.
        int rejected = canRejection ? parseInt(rejectView.getContent()) : 0;
        if (parseInt(damageView.getContent()) <= 0 && parseInt(shortageView.getContent()) <= 0
                && rejected <= 0) {
            // The error always lands on the damage row, whichever quantity was meant.
            damageView.showErrorMassage(new SkuTextItem.EmptyError(getString(R.string.sku_warning_damage)));
            return false;
        }
        return true;
    }

    /**
     * 0 for text that is blank or not a whole number.
     */
    protected Integer parseInt(String text) {
        if (StringUtils.isBlank(text)) {
            return 0;
        }
        try {
            // " 12 " gives 12 and "1.5" gives 0. "-3" gives -3, which validate treats as not above
            // zero. "99999999999" overflows int and gives 0.
            return Integer.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * null for text that is blank or not a number, the price being optional.
     */
    protected Float parseFloat(String text) {
        if (StringUtils.isBlank(text)) {
            return null;
        }
        try {
            // "2.50" gives 2.5 and "1e3" gives 1000.0. "abc" gives null.
            return Float.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
