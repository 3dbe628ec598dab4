/*
 * Lists temperature readings as a name and a formatted current value, and switches both texts to
 * the warning color when a reading is flagged. Colors and the label format are resolved once in
 * the constructor, and each holder captures the click listener when it is created.
 */
package com.galsatec.hub.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsatec.comm.utils.StringUtils;
import com.galsatec.hub.R;
import com.galsatec.hub.model.Temperature;
import com.galsatec.hub.util.DeviceCompat;

import java.util.List;

public class TemperatureAdapter extends RecyclerView.Adapter {
    /**
     * The caller's list, kept by reference; a null list gives zero rows.
     */
    private List<Temperature> temperatures;
    private TemperatureClickListener listener;

    int primaryTextColor;
    int warmGreyColor;
    int warningColor;
    String currentTempLabel;
    private Context context;

    /**
     * The context must be an Activity because it is cast for the color lookups; any other context
     * type fails with a ClassCastException.
     */
    public TemperatureAdapter(Context context, List<Temperature> temperatures) {
        this.temperatures = temperatures;
        this.context = context;

        Activity activity = (Activity) context;
        primaryTextColor = DeviceCompat.getColorCompat(R.color.primary_text, activity);
        warmGreyColor = DeviceCompat.getColorCompat(R.color.warm_grey, activity);
        warningColor = DeviceCompat.getColorCompat(R.color.scarlet, activity);
        currentTempLabel = context.getString(R.string.current_temp);
    }

    /**
     * <p>Provides a reference to the type of the row, used to populate the children view.</p>
     */
    public static class TemperatureViewHolder extends BaseTemperatureViewHolder
            implements View.OnClickListener {
        public TextView codeView;
        public TextView tempView;
        /**
         * Captured at creation; taps are ignored when it is null.
         */
        TemperatureClickListener listener;

        public TemperatureViewHolder(View itemView, TemperatureClickListener listener) {
            super(itemView);
            this.listener = listener;
            itemView.setOnClickListener(this);

            codeView = itemView.findViewById(R.id.tv_code);
            tempView = itemView.findViewById(R.id.tv_temp);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Reports the holder's current adapter position, which can be -1 while updates are
                // pending.
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    public abstract static class BaseTemperatureViewHolder extends RecyclerView.ViewHolder {
        public BaseTemperatureViewHolder(View v) {
            super(v);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.etc_temp_item, parent, false);

        // Each holder gets the listener value held at the moment it is created.
        return new TemperatureViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int i) {
        TemperatureViewHolder vh = (TemperatureViewHolder) holder;

        Temperature temperature = temperatures.get(i);

        // A name that StringUtils reports as empty is shown as an empty string.
        vh.codeView.setText(StringUtils.isEmpty(temperature.getName()) ? "" : temperature.getName());

        // A missing reading is shown as "-", so a null temp formats as the label with "-" in place
        // of the value.
        String temp = temperature.getTemp() != null ? String.valueOf(temperature.getTemp()) : "-";
        vh.tempView.setText(String.format(currentTempLabel, temp));

        // Both branches set both colors, since a recycled holder may still carry the warning color
        // from an earlier row.
        if (temperature.isWarning()) {
            vh.codeView.setTextColor(warningColor);
            vh.tempView.setTextColor(warningColor);
        } else {
            vh.codeView.setTextColor(primaryTextColor);
            vh.tempView.setTextColor(warmGreyColor);
        }
    }

    @Override
    public int getItemCount() {
        if (temperatures == null) return 0;
        return temperatures.size();
    }

    public interface TemperatureClickListener {
        void onItemClick(View v, int position);
    }
}
