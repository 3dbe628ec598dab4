/*
 * Picks a string resource by unit type and by whether the quantity is exactly one.
 */
package com.galsatec.comm.utils;

import android.content.Context;

import com.galsatec.comm.R;
import com.galsatec.comm.bean.UnitType;

/**
 * The word for a cargo unit, singular for a quantity of 1 and plural otherwise; no unit counts as
 * pieces.
 */
public class UnitTypeUtils {

    public static String getUnitText(int quantity, UnitType unitType, Context context) {
        // Only exactly 1 is singular; 0, negative and larger counts all get the plural resource.
        boolean one = quantity == 1;
        if (unitType == null) {
            return context.getString(one ? R.string.unit_piece : R.string.unit_pieces);
        }
        switch (unitType) {
            case PALLET:
                return context.getString(one ? R.string.unit_pallet : R.string.unit_pallets);
            case BOX:
                return context.getString(one ? R.string.unit_box : R.string.unit_boxes);
            case BAG:
                return context.getString(one ? R.string.unit_bag : R.string.unit_bags);
            case ANA:
                // ANA has a single resource that is used for every quantity.
                return context.getString(R.string.unit_ana);
            case CASE:
                return context.getString(one ? R.string.unit_case : R.string.unit_cases);
            case PIECE:
            // Any enum value without its own case gets the piece words, the same as a null unit.
            default:
                return context.getString(one ? R.string.unit_piece : R.string.unit_pieces);
        }
    }
}
