/*
 * Shows one row per driver with the driver's name, reading from the list passed to the
 * constructor, which the adapter keeps by reference rather than copying. Row taps are forwarded to
 * an optional DriverClickListener with the tapped view and the row's index.
 */
package com.galsatec.hub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsatec.comm.bean.DriverInfo;
import com.galsatec.hub.R;

import java.util.List;

/**
 * Used to display driver info
 */
public class DriverAdapter extends RecyclerView.Adapter {

    /**
     * Receives the tapped row view and the index the row had when it was last bound.
     */
    public interface DriverClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * <p>Provides a reference to the type of the row, used to populate the children view.</p>
     */
    public static class DriverViewHolder extends BaseDriverViewHolder  {
        public TextView nameView;

        public DriverViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_driver);
        }
    }

    public static abstract class BaseDriverViewHolder extends RecyclerView.ViewHolder {
        public BaseDriverViewHolder(View v) {
            super(v);
        }
    }

    private Context context;

    /**
     * The caller's list itself; a null list gives zero rows.
     */
    private List<DriverInfo> drivers;
    private DriverClickListener clickListener;

    public DriverAdapter(List<DriverInfo> driverInfos) {
        drivers = driverInfos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_driver_list, parent, false);
        context =  parent.getContext();
        return new DriverViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        DriverViewHolder vh = (DriverViewHolder) holder;
        final int adapterPosition = i;
        final DriverInfo driver = drivers.get(adapterPosition);

        vh.nameView.setText(driver.name);

        // The driver is stored on the row view, so a listener can read it from the view's tag.
        vh.itemView.setTag(driver);
        // Each bind installs a new listener holding that bind's index, so the index reported is
        // the one from the latest bind of this row.
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before setClickListener, or after it is set to null, are ignored.
                if (clickListener != null) {
                    clickListener.onItemClick(v, adapterPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (drivers == null) return 0;
        return drivers.size();
    }

    public void setClickListener(DriverClickListener listener) {
        this.clickListener = listener;
    }
}
