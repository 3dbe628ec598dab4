/*
 * A clickable menu row inflated from a layout with a title, content text, an arrow and a tick,
 * whose checked state is simply the tick's visibility. The nested MenuController keeps an ordered
 * list of rows and, unless multi-choice is on, clears every tick before ticking the chosen row. It
 * records the chosen row's list index as the selection. Rows join a controller either through
 * addController or by a manager adding them directly.
 */
package com.galsatec.hub.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.hub.R;
import com.galsatec.hub.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class MenuItemView  extends LinearLayout{

    private ViewGroup root;
    private Context context;

    private TextView titleView;
    private TextView contentView;
    private ImageView arrowView;
    private ImageView tickView;
    private MenuController controller;
    private OnClickListener onClickListener;



    /**
     * 单选控制
     */
    public static class MenuController {

        /**
         * Order of addition defines the positions used by checkItem(int) and getSelection;
         * duplicates are allowed, and indexOf returns the first one.
         */
        private List<MenuItemView> itemViews = new ArrayList<>();
        private Context context;

        /**
         * Index of the last row checked through the controller; it starts at 0 and becomes -1 if a
         * row not in the list is checked. resetAll and direct setChecked calls leave it unchanged.
         */
        int selection; // 当前选中
        /**
         * Defaults to false, meaning single-choice.
         */
        boolean isMultiChoice; // 是否多选


        public MenuController(Context context) {
            this.context = context;
        }

        public void addItem(MenuItemView itemView) {
            itemViews.add(itemView);
        }

        public void removeItem(MenuItemView itemView) {
            // Removes the first occurrence; later rows shift down one position, while selection
            // keeps its old number.
            itemViews.remove(itemView);
        }

        public void setMultiChoice(boolean multiChoice) {
            isMultiChoice = multiChoice;
        }

        /**
         * 重置所有选项
         */
        public void resetAll() {
            for (MenuItemView itemView : itemViews){
                itemView.setChecked(false);
            }
        }


        /**
         * 检查选中
         * @param itemView
         */
        public void checkItem(MenuItemView itemView) {
            if (itemView == null) {
                return;
            }
            // In single-choice mode every row is cleared first; for example, with rows A, B, C and
            // B ticked, checking C leaves only C ticked and selection at 2.
            if (!isMultiChoice) {
                resetAll();
            }
            selection = getPosition(itemView);
            itemView.setChecked(true);
        }


        /**
         * 取消选中
         * @param itemView
         */
        public void uncheckItem(MenuItemView itemView) {
            // Selection falls back to 0 only when the row being unchecked is the recorded one, so
            // getSelection then reports the first row's position even though nothing is ticked.
            if (selection == getPosition(itemView)) {
                selection = 0;
            }
            itemView.setChecked(false);
        }


        /**
         * 选择某一项
         * @param position
         */
        public void checkItem(int position) {
            // Out-of-range positions, including negatives, are logged and ignored rather than
            // thrown.
            if (position < 0 || position >= itemViews.size()) {
                LogUtil.verbose("MenuItemView", "Position:" + position + " is out of items size");
                return;
            }
            checkItem(itemViews.get(position));
        }


        public int getPosition(MenuItemView item){
            return itemViews.indexOf(item);
        }


        /**
         * 获取当前选中
         * @return
         */
        public int getSelection() {
            return selection;
        }
    }





    public MenuItemView(Context context) {
        super(context);
        this.context = context;
        setupViews(context);
    }





    public MenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupViews(context);
        initAttrs(attrs);

    }

    private void setupViews(Context context) {
        // With a non-null parent, inflate attaches the layout to this LinearLayout, which is then
        // laid out vertically at full width.
        root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_menu_item, this);
        titleView = (TextView) root.findViewById(R.id.tv_title);
        contentView = (TextView) root.findViewById(R.id.tv_content);
        arrowView = (ImageView) root.findViewById(R.id.iv_arrow);
        tickView = (ImageView) root.findViewById(R.id.iv_tick);

        setOrientation(VERTICAL);
        setClickable(true);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        // This listener only reports to VdsAgent; MenuItemManager replaces it with its own.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
            }
        });

    }

    /**
     * Only the title is read from XML; the one-argument constructor skips this step entirely.
     */
    private void initAttrs(AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MenuItem);
        // 标题属性
        CharSequence title = typedArray.getText(R.styleable.MenuItem_android_title);
        titleView.setText(title);
        typedArray.recycle();
    }


    public void addController(MenuController controller) {
        this.controller = controller;
        // Also registers this row in the controller's list, so calling this twice adds the row
        // twice.
        controller.addItem(this);
    }


    public MenuController getController() {
        return controller;
    }



    public void setTitle(String title) {
        titleView.setText(title);
    }


    public void setContent(String content) {
        contentView.setText(content);
    }


    /**
     * Checkable rows hide the arrow and non-checkable rows show it; the tick is unaffected.
     */
    public void isCheckable(boolean checkable) {
        arrowView.setVisibility(checkable ? GONE : VISIBLE);
    }



    public boolean isChecked(){
        // There is no checked field; the state is read back from the tick's visibility.
        return tickView.getVisibility() == VISIBLE;
    }

    public void setChecked(boolean checked) {
        int visibility = checked ? VISIBLE : GONE;
        tickView.setVisibility(visibility);
    }



}
