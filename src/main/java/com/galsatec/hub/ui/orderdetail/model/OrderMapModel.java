/*
 * Gives the order map screen its model by passing the injected Resources to BaseMapModel, which
 * holds all the behavior; it adds no members of its own.
 */
package com.galsatec.hub.ui.orderdetail.model;

import android.content.res.Resources;

import com.galsatec.comm.ui.map.model.BaseMapModel;
import com.galsatec.hub.ui.orderdetail.contract.MapContract;

import javax.inject.Inject;

/**
 * Description: <地图Model>
 * <br>
 */

public class OrderMapModel extends BaseMapModel implements MapContract.MapModel {

    @Inject
    public OrderMapModel(Resources resources) {
        super(resources);
    }
}
