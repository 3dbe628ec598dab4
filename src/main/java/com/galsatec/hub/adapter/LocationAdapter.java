/*
 * Renders LocationInfo entries as two kinds of rows: group headers showing a company name, and
 * location rows showing name, address and a formatted notify radius. The row kind is derived from
 * each entry's data in getItemViewType, and onCreateViewHolder and onBindViewHolder switch on that
 * same value, so headers sit in the same list as locations. Location row taps go to an
 * OnItemClickListener captured when each holder is created.
 */
package com.galsatec.hub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsatec.hub.R;
import com.galsatec.hub.listener.OnItemClickListener;
import com.galsatec.hub.model.LocationInfo;
import com.galsatec.hub.util.LogUtil;

import java.text.DecimalFormat;
import java.util.List;

public class LocationAdapter extends RecyclerView.Adapter {
    private List<LocationInfo> locations;
    private OnItemClickListener listener;
    private Context context;
    private DecimalFormat distanceFormat;
    private String locationInfoFormat;

    /**
     * Reads the location_info format string once here; each bind inserts a radius into it.
     */
    public LocationAdapter(Context context, List<LocationInfo> locations) {
        this.context = context;
        this.locations = locations;
        locationInfoFormat = context.getString(R.string.location_info);
        distanceFormat = new DecimalFormat("###.######");
    }

    /**
     * Returns null instead of throwing for a null or empty list, or for a position at or past the
     * end.
     */
    public LocationInfo getLocation(int position) {
        if (locations != null &&
                locations.size() > 0 &&
                position < locations.size() )
            return locations.get(position);
        return null;
    }

    @Override
    public int getItemCount() {
        if (locations == null) return 0;
        return locations.size();
    }

    @Override
    public int getItemViewType(int position) {
        // An entry with both id and address null is a group header (type 0); any other entry, even
        // one with only one of them set, is a location row (type 1).
        LocationInfo location = locations.get(position);
        if (location.id == null && location.address == null) return 0;
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only produces 0 and 1; any other view type would return null.
        BaseLocationViewHolder vh = null;
        View v = null;
        if (viewType == 0) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.order_group_item, parent, false);
            vh = new GroupViewHolder(v);
        } else if(viewType == 1){
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.location_item, parent, false);
            // The listener is read at creation time, so holders created before
            // setItemClickListener keep the earlier value.
            vh = new LocationViewHolder(v, listener);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // Recomputes the type from the data at position i, so the holder cast matches the holder
        // created for that type.
        int viewType = getItemViewType(i);
        LogUtil.info2("LocationListAdapter", "view type: " + viewType);
        if (viewType == 0) {
            GroupViewHolder vh = (GroupViewHolder) holder;
            LocationInfo info = getLocation(i);
            vh.companyView.setText(info.companyName);

        } else if (viewType == 1) {
            LocationViewHolder vh = (LocationViewHolder) holder;

            LocationInfo info = getLocation(i);
            vh.nameView.setText(info.locationName);
            vh.addressView.setText(info.address);
            // The radius is turned into a string before formatting, so the format string receives
            // it as text.
            vh.infoView.setText(String.format(locationInfoFormat, info.notifyRadius + ""));
        }
    }

    /**
     * <p>Provides a reference to the type of the row, used to populate the children view.</p>
     */
    private static class GroupViewHolder extends BaseLocationViewHolder {
        TextView companyView;
        TextView totalView;

        GroupViewHolder(View itemView) {
            super(itemView);
            companyView = itemView.findViewById(R.id.txt_group);
            totalView = itemView.findViewById(R.id.txt_total);
        }
    }

    /**
     * <p>Provides a reference to the type of the row, used to populate the children view.</p>
     */
    private static class LocationViewHolder extends BaseLocationViewHolder
            implements View.OnClickListener, View.OnLongClickListener {
        TextView addressView;
        TextView infoView;
        TextView nameView;
        public OnItemClickListener listener;

        LocationViewHolder(View v, OnItemClickListener listener) {
            this(v);
            this.listener = listener;
            v.setOnClickListener(this);
        }

        LocationViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_location_name);
            addressView = itemView.findViewById(R.id.tv_address);
            infoView = itemView.findViewById(R.id.tv_info);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Reports the holder's current adapter position, which can be -1 (NO_POSITION)
                // while updates are pending.
                listener.onItemClick(v, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Returns true only when a listener takes the event, marking the long press as
            // handled.
            if (listener != null) {
                listener.onItemLongClick(v, getAdapterPosition());
                return true;
            }
            return false;
        }
    }

    private static class BaseLocationViewHolder extends RecyclerView.ViewHolder {
        public BaseLocationViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Affects only holders created after this call.
     */
    public void setItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
