/*
 * Builds an XBottomSheetDialog, fills its rows, attaches the listener and shows it in one call.
 * The shown dialog is returned so the caller can close it later. The picture variant supplies two
 * fixed rows from string resources.
 */
package com.galsatec.comm.view.bottomsheet;

import android.content.Context;

import com.galsatec.comm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shortcuts that build and show an XBottomSheetDialog.
 */
public class XBottomSheetUtil {

    private XBottomSheetUtil() {
    }

    public static XBottomSheetDialog showBottomSheet(Context context, List<String> items,
                                                     XBottomSheetDialog.OnItemClickListener listener) {
        XBottomSheetDialog dialog = new XBottomSheetDialog(context);
        dialog.setItems(items).setOnItemClickListener(listener);
        dialog.show();
        return dialog;
    }

    /**
     * Position 0 is "take a photo", position 1 is "choose from the album".
     */
    public static XBottomSheetDialog choosePictureBottomSheet(Context context,
                                                              XBottomSheetDialog.OnItemClickListener listener) {
        // The order sets the indices the listener receives: 0 for the photo row and 1 for the
        // album row.
        List<String> items = new ArrayList<>();
        items.add(context.getString(R.string.sheet_take_photo));
        items.add(context.getString(R.string.sheet_choose_photo));
        return showBottomSheet(context, items, listener);
    }
}
