package com.galsatec.hub.ui.cargolines;

import com.galsatec.hub.adapter.OrderLineAdapter2.TypedItem;

import java.util.LinkedList;

/**
 * Shared list of the order's cargo lines as the cargo tab shows them, so the cargo lines pages
 * can show and edit the same items and hand the edits back (UpdateCargolineEvent).
 */
public class CargoLinesHolder {

    private static final CargoLinesHolder INSTANCE = new CargoLinesHolder();

    /**
     * Handed out as is, never copied: the pages add to and edit this same list, so the cargo tab
     * sees their changes.
     */
    private LinkedList<TypedItem> items = new LinkedList<>();

    private CargoLinesHolder() {
    }

    public static CargoLinesHolder getInstance() {
        return INSTANCE;
    }

    public LinkedList<TypedItem> getItems() {
        return items;
    }

    public void setItems(LinkedList<TypedItem> items) {
        // Null becomes an empty list, so getItems never returns null.
        this.items = items != null ? items : new LinkedList<TypedItem>();
    }

    /**
     * Empties the list, so the next order starts without this order's lines.
     */
    public void clear() {
        items = new LinkedList<>();
    }
}
