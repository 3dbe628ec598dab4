/*
 * OrderItem row that adds a GroupSelection, which the inherited parceling does not write.
 */
package com.galsatec.hub.model.orders;

import android.os.Parcelable;

import com.galsatec.hub.model.GroupSelection;

public class ShipperGroupHeaderItem extends OrderItem implements Parcelable {

    public GroupSelection selection;
}
