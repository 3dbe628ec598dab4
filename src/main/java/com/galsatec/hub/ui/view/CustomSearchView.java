/*
 * Wraps a search text field with a clear button and a cancel button, and forwards a submitted
 * query or a cancel click to a registered callback. The clear button is visible only while the
 * field holds text, and gaining focus opens the keyboard. setActionCallback must be called before
 * the user can submit or cancel, since both handlers call the callback without a null check.
 */
package com.galsatec.hub.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.comm.tools.ViewUtils;
import com.galsatec.hub.R;

public class CustomSearchView extends RelativeLayout {
    Button mBtnCancel;
    ImageButton mEmptyBtn;
    EditText mSearchSrcTextView;
    public ActionCallback actionCallback;
    public interface ActionCallback {
        void submitQuery(String query);
        void clickCancle();
    }

    public CustomSearchView(Context context) {
        this(context, null);
    }

    public CustomSearchView(Context context, AttributeSet attrs){
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.search_view, this);
        mSearchSrcTextView = (EditText) findViewById(R.id.searchTextView);
        mBtnCancel = (Button) findViewById(R.id.btn_cancel);
        mEmptyBtn = (ImageButton) findViewById(R.id.action_empty_btn);
        setupView();
    }

    private void setupView() {
        // Starts hidden because the field begins empty; afterTextChanged keeps its visibility in
        // step from then on.
        mEmptyBtn.setVisibility(GONE);

        mSearchSrcTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Every editor action, whatever its action id, submits the current text, and
                // returning true marks the action as handled.
                actionCallback.submitQuery(getInputText());
                return true;
            }
        });
        mSearchSrcTextView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocus) {
                VdsAgent.onFocusChange(this, view, isFocus);
                if (isFocus) {
                    ViewUtils.showKeyboard(mSearchSrcTextView);
                }
            }
        });
        mSearchSrcTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Visibility is changed only when it differs from the wanted state; for example,
                // typing a second character leaves an already visible button untouched.
                if (s.length() > 0) {
                    if (mEmptyBtn.getVisibility() != View.VISIBLE) {
                        mEmptyBtn.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (mEmptyBtn.getVisibility() != View.GONE) {
                        mEmptyBtn.setVisibility(View.GONE);
                    }
                }
            }
        });

        mEmptyBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Clearing the text fires afterTextChanged with length 0, which hides this button
                // again.
                mSearchSrcTextView.setText(null);
            }
        });
        mBtnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                actionCallback.clickCancle();
            }
        });
    }

    /**
     * Hides the keyboard before dropping focus. The focus listener reacts only to gaining focus,
     * so losing focus here does not reopen the keyboard.
     */
    public void clearSearchViewFocus() {
        ViewUtils.hideKeyboard(mSearchSrcTextView);
        mSearchSrcTextView.clearFocus();
    }

    public String getInputText() {
        // Guards against a null Editable, so callers always receive a non-null string, which is
        // empty when nothing has been entered.
        if (mSearchSrcTextView.getText() == null) {
            return "";
        }
        return mSearchSrcTextView.getText().toString();
    }

    public void setActionCallback(ActionCallback actionCallback) {
        this.actionCallback = actionCallback;
    }
}
