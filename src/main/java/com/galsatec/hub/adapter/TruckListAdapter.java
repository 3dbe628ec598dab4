/*
 * Binds a list of trucks to rows inflated from one layout, and each holder caches its two text
 * views. Each bind fills the plate and driver text and tags the row with its truck. It also sets a
 * fresh click listener that, if an OnItemClickListener is set, reports the holder's position at
 * the time of the click.
 */
package com.galsatec.hub.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsatec.hub.R;
import com.galsatec.hub.model.Truck;

import java.util.List;

/**
 * Rows of trucks: plate, then the driver's name and mobile when one is assigned. The truck is the
 * row's tag, so a click listener reads it from the clicked view.
 */
public class TruckListAdapter extends RecyclerView.Adapter<TruckListAdapter.TruckViewHolder> {

    public interface OnItemClickListener {
        /**
         * position is the adapter position at the moment of the click; it is
         * RecyclerView.NO_POSITION if the row is being removed.
         */
        void onItemClick(View view, int position);
    }

    /**
     * The caller's list is kept as is; the caller notifies after changing it.
     */
    private List<Truck> trucks;
    private OnItemClickListener onItemClickListener;

    public TruckListAdapter(List<Truck> trucks) {
        this.trucks = trucks;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public TruckViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_truck_list, parent, false);
        return new TruckViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TruckViewHolder holder, int position) {
        Truck truck = trucks.get(position);
        holder.plateText.setText(truck.getTruckPlate());
        // The row is marked unassigned only when both fields are null; a single present field is
        // shown alone.
        if (truck.getDriverName() == null && truck.getDriverMobile() == null) {
            holder.driverText.setText(R.string.unassigned_truck);
        } else {
            String name = truck.getDriverName() == null ? "" : truck.getDriverName();
            String mobile = truck.getDriverMobile() == null ? "" : truck.getDriverMobile();
            // Example: name "N" with mobile null gives "N " and trim leaves "N"; name null with
            // mobile "M" gives "M"; two empty strings give an empty line, not the unassigned text.
            holder.driverText.setText((name + " " + mobile).trim());
        }
        // The tag lets the listener get the truck from the clicked view without using a position.
        holder.itemView.setTag(truck);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read at click time, not at bind time, so a row moved since
                    // binding reports where it is now.
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return trucks == null ? 0 : trucks.size();
    }

    static class TruckViewHolder extends RecyclerView.ViewHolder {
        TextView plateText;
        TextView driverText;

        TruckViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder and reused on every bind.
            plateText = itemView.findViewById(R.id.tv_truck_plate);
            driverText = itemView.findViewById(R.id.tv_driver_info);
        }
    }
}
