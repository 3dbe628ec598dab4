package com.galsatec.comm.utils;

import android.content.Context;

import com.galsatec.comm.R;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * Cargo totals as shown in the lists and details: "3 pcs | 12.50kg | 0.80 m³", weights above 1000
 * kg in tonnes, two decimals in the default locale.
 */
public class CTextUtils {

    public static String getQTY(Context context, Integer quantity, BigDecimal weight, BigDecimal volume) {
        // A missing weight or volume counts as 0 and prints as 0.00.
        double kg = weight == null ? 0d : weight.doubleValue();
        double m3 = volume == null ? 0d : volume.doubleValue();
        String weightText;
        // Strictly above 1000: exactly 1000 kg still prints "1000.00" with the kg unit, while 1500
        // kg prints "1.50" with the tonne unit.
        if (kg > 1000) {
            weightText = String.format(Locale.getDefault(), "%.2f", kg / 1000d) + context.getString(R.string.unit_t);
        } else {
            weightText = String.format(Locale.getDefault(), "%.2f", kg) + context.getString(R.string.unit_kg);
        }
        // Only the number is formatted here; unlike the weight, no unit string is appended to it.
        String volumeText = String.format(Locale.getDefault(), "%.2f", m3);
        // The format is filled with quantity, weight text and volume text, in that order. A null
        // quantity prints 0.
        return String.format(context.getString(R.string.cargo_info_format1),
                String.valueOf(quantity == null ? 0 : quantity), weightText, volumeText);
    }

    public static String getCargoSummary(Context context, Integer totalQuantity, BigDecimal weight, BigDecimal volume) {
        return getQTY(context, totalQuantity, weight, volume);
    }

    /**
     * The totals after a label, e.g. "Delivered: 3 pcs | ...".
     */
    public static String getCargoSummary(Context context, String label, Integer totalQuantity, BigDecimal weight,
                                         BigDecimal volume) {
        return label + ": " + getQTY(context, totalQuantity, weight, volume);
    }
}
