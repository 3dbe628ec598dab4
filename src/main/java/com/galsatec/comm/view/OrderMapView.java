/*
 * Inflates a map with a truck bar and keeps the list of truck names that the bar's bottom sheet
 * offers. The host sets the list, the current name and the callback. A tap on the bar shows the
 * sheet, and picking a row sets the bar text and hands the picked name to the callback. The map
 * itself is reached only through getMapView.
 */
package com.galsatec.comm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.TextureMapView;
import com.galsatec.comm.R;
import com.galsatec.comm.view.bottomsheet.XBottomSheetDialog;
import com.galsatec.comm.view.bottomsheet.XBottomSheetUtil;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The order's map with a truck bar on top of it. When an order has several trucks the bar shows
 * the current one; tapping it opens a bottom sheet of the trucks, and the chosen name is shown and
 * passed to the BottomSheetCallback.
 */
public class OrderMapView extends FrameLayout {

    public interface BottomSheetCallback {
        void callback(String selectedTruckName);
    }

    private TextureMapView mapView;
    private View llTruck;
    private TextView tvTruckName;
    /**
     * Never null: it starts empty, and setTruckList swaps a null argument for a new empty list.
     */
    private List<String> truckList = new ArrayList<>();
    private BottomSheetCallback callback;

    public OrderMapView(Context context) {
        this(context, null);
    }

    public OrderMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_order_map, this, true);
        mapView = (TextureMapView) findViewById(R.id.order_map_view);
        llTruck = findViewById(R.id.ll_truck);
        tvTruckName = (TextView) findViewById(R.id.tv_truck_name);
        llTruck.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showTruckSheet();
            }
        });
    }

    /**
     * The map shown under the truck bar.
     */
    public TextureMapView getMapView() {
        return mapView;
    }

    public void setLlTruckVisibility(int visibility) {
        llTruck.setVisibility(visibility);
    }

    public void setTruckName(String truckName) {
        tvTruckName.setText(truckName);
    }

    public void setTruckList(List<String> trucks) {
        // The given list is kept, not copied, so the caller's later changes show in the next
        // sheet.
        truckList = trucks == null ? new ArrayList<String>() : trucks;
    }

    public void setCallback(BottomSheetCallback callback) {
        this.callback = callback;
    }

    private void showTruckSheet() {
        // With no trucks, a tap on the bar does nothing.
        if (truckList.isEmpty()) {
            return;
        }
        XBottomSheetUtil.showBottomSheet(getContext(), truckList, new XBottomSheetDialog.OnItemClickListener() {
            @Override
            public void onClick(BottomSheetDialog dialog, int position) {
                // The sheet is closed before the bar is updated and the callback runs.
                dialog.dismiss();
                String truckName = truckList.get(position);
                setTruckName(truckName);
                // The callback is optional; without one, a pick only changes the bar text.
                if (callback != null) {
                    callback.callback(truckName);
                }
            }
        });
    }
}
