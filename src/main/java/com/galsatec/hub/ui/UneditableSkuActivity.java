/*
 * Shows a SKU read-only by reusing EditableSkuActivity's layout and fields, with isEditable
 * returning false. The edit menu item copies the displayed values into a new SkuItem and opens
 * EditableSkuActivity for a result. When the editor returns code 3, the edited SKU is redisplayed
 * and queued as this screen's own result with the same code. The bottom button asks for
 * confirmation, then returns the current SKU with result code 2 and finishes.
 */
package com.galsatec.hub.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.hub.R;
import com.galsatec.hub.model.cargo.SkuItem;

public class UneditableSkuActivity extends EditableSkuActivity {
    @Override
    public void enterAnimation() {
        // The screen slides in from the right over a held previous screen; exitAnimation plays the
        // reverse.
        overridePendingTransition(R.anim.in_from_right, R.anim.hold);
    }

    @Override
    public void exitAnimation() {
        overridePendingTransition(R.anim.hold, R.anim.out_to_right);
    }

    @Override
    public void initViews() {
        super.initViews();

        // Runs after super.initViews, so the up indicator and title set here are applied last.
        getSupportActionBar().setHomeAsUpIndicator((Drawable) null);
        setTitle(R.string.title_sku);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        int id = item.getItemId();
        if (id == android.R.id.home) {
            closeActivity();
            VdsAgent.handleClickResult(new Boolean(true));
            return true;
        }
        if (id == R.id.menu_edit) {
            openEditor();
            VdsAgent.handleClickResult(new Boolean(true));
            return true;
        }
        boolean handled = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(handled));
        return handled;
    }

    private void closeActivity() {
        finish();
    }

    @Override
    public void onBtnClick(View v) {
        // Here the parent's button acts as a delete confirmation. Only the positive button has a
        // callback, so cancelling just closes the dialog.
        new MaterialDialog.Builder(getContext())
                .content(R.string.sku_warning_delete)
                .theme(Theme.LIGHT)
                .negativeText(R.string.detail_cancel)
                .positiveText(R.string.delete)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The caller receives result code 2 with the SKU from getSku, and this
                        // screen closes at once.
                        setResult(2,
                                new Intent()
                                        .putExtra("EXTRA_SKU", getSku()));
                        finish();
                    }
                }).build().show();
    }


    private void openEditor() {
        SkuItem skuItem = new SkuItem();
        skuItem.setCargoCode(codeView.getContent());
        skuItem.setCargoName(nameView.getContent());
        skuItem.setCargoUnit(unitView.getContent());
        // Each count is parsed from its view and set only when positive. A reject count of "0"
        // leaves setRejectQuantity uncalled, so the editor sees that field unset rather than zero.
        Integer rejectQuantity = parseInt(rejectView.getContent());
        if (rejectQuantity > 0) {
            skuItem.setRejectQuantity(rejectQuantity);
        }
        Integer damageQuantity = parseInt(damageView.getContent());
        if (damageQuantity > 0) {
            skuItem.setDamageQuantity(damageQuantity);
        }
        Integer shortageQuantity = parseInt(shortageView.getContent());
        if (shortageQuantity > 0) {
            skuItem.setShortageQuantity(shortageQuantity);
        }
        // The unit price is copied unconditionally, unlike the counts.
        skuItem.setUnitPrice(parseFloat(priceView.getContent()));
        Intent intent = new Intent(context, EditableSkuActivity.class)
                .putExtra("EXTRA_CAN_REJECTION", canRejection)
                .putExtra("EXTRA_SKU", skuItem);
        // The list of existing codes is passed only when it is non-empty.
        if (existedCodes != null && existedCodes.size() > 0) {
            intent.putExtra("EXTRA_EXISTED_CODE", existedCodes);
        }
        // Request code 10 must match the check in onActivityResult.
        startActivityForResult(intent,
                10);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 3 is handled; any other result leaves the display unchanged. setResult
        // does not finish the screen, so the edited SKU reaches the caller whenever the user later
        // leaves, including through the home button.
        if (requestCode == 10 && resultCode == 3) {
            SkuItem newSku = data.getParcelableExtra("EXTRA_SKU");
            showSku(newSku);
            setResult(3,
                    new Intent()
                            .putExtra("EXTRA_SKU", newSku));
        }
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
