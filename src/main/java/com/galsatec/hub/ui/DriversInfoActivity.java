/*
 * Lists the drivers passed in the intent under a title that counts them, in a RecyclerView whose
 * static adapter binds each driver's name, mobile and truck plate into one row. A missing extra
 * becomes an empty list, so the title shows zero and no rows appear. The holder looks up its three
 * text views once, and each bind only sets their text.
 */
package com.galsatec.hub.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsatec.comm.bean.DriverInfo;
import com.galsatec.hub.R;
import com.galsatec.hub.ui.view.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * The drivers assigned to an order ("EXTRA_DRIVERS"): name, mobile and truck plate of each.
 */
public class DriversInfoActivity extends BaseActivity {

    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drivers_info);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The drivers arrive as a parcelable list; nothing else supplies them.
        List<DriverInfo> drivers = getIntent().getParcelableArrayListExtra("EXTRA_DRIVERS");
        if (drivers == null) {
            drivers = new ArrayList<>();
        }
        // The count fills the title string; for example, three drivers give driver_num with 3.
        setTitle(getString(R.string.driver_num, drivers.size()));
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        // The adapter keeps this list as given and never changes it.
        recyclerView.setAdapter(new DriversAdapter(drivers));
    }

    /**
     * Holds a reference to the list, and getItemCount reads its size directly.
     */
    private static class DriversAdapter extends RecyclerView.Adapter<DriverHolder> {
        private final List<DriverInfo> drivers;

        DriversAdapter(List<DriverInfo> drivers) {
            this.drivers = drivers;
        }

        @Override
        public DriverHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DriverHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_driver_info, parent, false));
        }

        /**
         * Fields of the DriverInfo at this position go straight into the row; a null field leaves
         * its view empty.
         */
        @Override
        public void onBindViewHolder(DriverHolder holder, int position) {
            DriverInfo driver = drivers.get(position);
            holder.nameText.setText(driver.name);
            holder.mobileText.setText(driver.mobile);
            holder.plateText.setText(driver.truckPlate);
        }

        @Override
        public int getItemCount() {
            return drivers.size();
        }
    }

    /**
     * Finds the three views once per row view, so binding only sets text.
     */
    private static class DriverHolder extends RecyclerView.ViewHolder {
        final TextView nameText;
        final TextView mobileText;
        final TextView plateText;

        DriverHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_driver_name);
            mobileText = itemView.findViewById(R.id.tv_driver_mobile);
            plateText = itemView.findViewById(R.id.tv_truck_plate);
        }
    }
}
