/*
 * Holds the footer row of an order list, which has a single text view for the count.
 */
package com.galsatec.hub.model;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsatec.hub.R;

public class FooterViewHolder extends RecyclerView.ViewHolder {
    public TextView countTv;

    public FooterViewHolder(View v) {
        super(v);
        countTv = (TextView) v.findViewById(R.id.txt_footer);
    }

    public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {

        // Inflates order_footer_item without attaching it, since RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_footer_item, parent, false);
        return new FooterViewHolder(view);
    }
}
