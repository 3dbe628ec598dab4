/*
 * Base class that wires an array of MenuItemView rows into one single-choice MenuController and
 * registers itself as each row's click listener. On each click it calls the subclass's onItemClick
 * before marking that row as checked. Subclasses supply doOnCreate, which runs at the end of
 * initMenu.
 */
package com.galsatec.hub.ui.view;

import android.content.Context;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;

public abstract class MenuItemManager implements View.OnClickListener{


    MenuItemView.MenuController controller;
    MenuItemView[] itemViews;
    Context context;

    public MenuItemManager(Context context, MenuItemView[] itemViews) {
        this.context = context;
        initMenu(itemViews);
    }

    /**
     * Each call builds a fresh controller, so earlier checks are dropped. Because the constructor
     * calls this, doOnCreate runs before any subclass field initializers.
     */
    public  MenuItemManager initMenu(MenuItemView[] itemViews) {
        this.itemViews = itemViews;
        controller = new MenuItemView.MenuController(context);
        for (MenuItemView itemView : itemViews) {
            itemView.setOnClickListener(this);
            controller.addItem(itemView);
        }
        doOnCreate();
        return this;
    }

    /**
     * 设置默认选项
     * @param id
     */
    public void checkItem(int id) {
        // id is an index into itemViews, not a view id; an out-of-range value throws
        // ArrayIndexOutOfBoundsException.
        controller.checkItem(itemViews[id]);
    }

    public abstract void doOnCreate();

    @Override
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // The cast assumes that only MenuItemView rows use this listener.
        MenuItemView itemView = (MenuItemView) view;
        // The subclass sees the click before the check state changes.
        onItemClick(itemView);
        controller.checkItem(itemView);
    }

    public abstract void onItemClick(MenuItemView itemView);
}
