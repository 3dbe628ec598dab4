/*
 * A number picker dialog with up to three columns, built on BasePickerView. The constructor
 * inflates the layout into contentContainer, finds the title, warning and column views, and wraps
 * the picker area in a NumberWheelOptions, which holds the wheel state. Callers set ranges,
 * selected positions, labels and cyclic scrolling, and each of these is passed on to that wheel
 * object. When the confirm button is pressed, the three current indices go to the registered
 * listener, and its boolean result decides whether the dialog closes. Title, warning text and
 * which columns are shown are set directly on the views.
 */
package com.galsatec.hub.ui.view.numpicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galsatec.comm.utils.StringUtils;
import com.galsatec.comm.view.pickerview.view.BasePickerView;
import com.galsatec.comm.view.pickerview.view.NumberWheelOptions;
import com.galsatec.hub.R;

public class OptionsPickerView<T> extends BasePickerView implements View.OnClickListener{

    /**
     * onClick routes on the clicked view's tag: TAG_CANCEL dismisses, and any other tag takes the
     * submit path.
     */
    private final static String TAG_SUBMIT = "submit";
    private final static String TAG_CANCEL = "cancel";

    // 选项监听
    private OnOptionsSelectListener optionsSelectListener;

    public interface OnOptionsSelectListener {
        /**
         *
         * @param options1 第一个选项
         * @param option2 第二个选项
         * @param options3 第三个选项
         *@return true 关闭弹窗，false 不关闭弹窗
         */
        boolean onOptionsSelect(int options1, int option2, int options3);
    }

    private View confirmBtn;
    private TextView tvTitle;
    private TextView tvWarning;
    private View cView;
    private View dView;
    private View rView;
    private View viewOption1;
    private View viewOption2;
    private View viewOption3;

    /**
     * Owns the three wheels; every range, selection, label and cyclic call below is forwarded
     * here.
     */
    NumberWheelOptions wheelOptions;

    public OptionsPickerView(Context context) {
        super(context);
        // Inflation into the base class's contentContainer must come first, because every
        // findViewById below searches the inflated views.
        LayoutInflater.from(context).inflate(R.layout.pickerview_options2, contentContainer);
        confirmBtn = findViewById(R.id.btn_confirm);
        // The tag, not the view id, is what onClick compares, so the confirm button only submits
        // because of this tag.
        confirmBtn.setTag(TAG_SUBMIT);
        confirmBtn.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvWarning = (TextView) findViewById(R.id.tv_waring);
        cView = findViewById(R.id.c_view);
        dView = findViewById(R.id.d_view);
        rView= findViewById(R.id.r_view);
        viewOption1 = findViewById(R.id.options1);
        viewOption2 = findViewById(R.id.options2);
        viewOption3 = findViewById(R.id.options3);

        View optionsPicker = findViewById(R.id.optionspicker);
        wheelOptions = new NumberWheelOptions(optionsPicker);
    }

    public void setPicker(int option1){
        // Columns that are not used get a range of 0, and hasChinese defaults to false.
        setPicker(option1,0,0,false);
    }

    public void setPicker(int option1, int option2,boolean hasChinese){
        setPicker(option1,option2,0,hasChinese);
    }

    public void setPicker(int option1, int option2, int option3,boolean hasChinese){
        wheelOptions.setPicker(option1, option2, option3,hasChinese);
    }


    public void setSelectOptions(int option1) {
        // Columns that are not given an index are set to position 0.
        setSelectOptions(option1,0,0);
    }

    public void setSelectOptions(int option1, int option2){
        setSelectOptions(option1,option2,0);
    }

    /**
     * 设置选中的item位置
     */
    public void setSelectOptions(int option1, int option2, int option3) {
        wheelOptions.setCurrentItems(option1, option2, option3);
    }

    public void setLabels(String label1){
        // Labels for columns that are not given one are passed as null.
        setLabels(label1,null,null);
    }

    public void setLabels(String label1,String label2){
        setLabels(label1,label2,null);
    }

    /**
     * 设置选项的单位
     */
    public void setLabels(String label1, String label2, String label3) {
        wheelOptions.setLabels(label1, label2, label3);
    }

    public void setCyclic(boolean cyclic) {
        wheelOptions.setCyclic(cyclic);
    }

    /**
     * 设置是否循环滚动
     * @param cyclic1,cyclic2,cyclic3 是否循环
     */
    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        wheelOptions.setCyclic(cyclic1, cyclic2, cyclic3);
    }

    @Override
    public void onClick(View v) {
        // The tag must be a String; the cast and equals rely on it.
        String tag = (String) v.getTag();
        if (tag.equals(TAG_CANCEL)) {
            dismiss();
            return;
        } else {
            if (optionsSelectListener != null) {
                // The array is read at indices 0, 1 and 2, so NumberWheelOptions must return at
                // least three entries even when fewer columns are shown.
                int[] optionsCurrentItems = wheelOptions.getCurrentItems();
                // A false result returns early and leaves the dialog open, so the caller can, for
                // example, show setWarning text and let the user correct the choice.
                if( !optionsSelectListener.onOptionsSelect(optionsCurrentItems[0], optionsCurrentItems[1], optionsCurrentItems[2]) ){
                    return;
                }
            }
            // When no listener is registered, confirming simply closes the dialog.
            dismiss();
            return;
        }
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
        this.optionsSelectListener = optionsSelectListener;
    }

    public void setTitle(String title){
        tvTitle.setText(title);
    }

    /**
     * 清空、显示警告语
     */
    public void setWarning(String warning) {
        // The text is cleared as well as hidden, so a stale message cannot come back when
        // visibility is later set to VISIBLE elsewhere.
        if(StringUtils.isEmpty(warning)) {
            tvWarning.setText("");
            tvWarning.setVisibility(View.GONE);
        } else {
            tvWarning.setVisibility(View.VISIBLE);
            tvWarning.setText(warning);
        }
    }

    /**
     * 控制数字选择框是否展示
     */
    public void setOptionEnable(boolean option1Enabled, boolean option2Enabled,boolean option3Enabled){
        // Each column is shown or hidden together with its companion view (cView, dView, rView),
        // and GONE removes both from the layout so the remaining columns take the space.
        if (option1Enabled){
            viewOption1.setVisibility(View.VISIBLE);
            cView.setVisibility(View.VISIBLE);
        } else {
            viewOption1.setVisibility(View.GONE);
            cView.setVisibility(View.GONE);
        }

        if (option2Enabled){
            viewOption2.setVisibility(View.VISIBLE);
            dView.setVisibility(View.VISIBLE);
        } else {
            viewOption2.setVisibility(View.GONE);
            dView.setVisibility(View.GONE);
        }

        if (option3Enabled){
            viewOption3.setVisibility(View.VISIBLE);
            rView.setVisibility(View.VISIBLE);
        } else {
            viewOption3.setVisibility(View.GONE);
            rView.setVisibility(View.GONE);
        }
    }

}
