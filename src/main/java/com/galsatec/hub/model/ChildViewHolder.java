/*
 * Holds the views of one child row in the outbound list, so the adapter can fill in the ID,
 * shipper, cargo and SLA without looking the views up again.
 */
package com.galsatec.hub.model;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsatec.hub.R;

public class ChildViewHolder extends RecyclerView.ViewHolder {
    public TextView id;
    public TextView cargo;
    public TextView sla;
    public TextView shipper;

    public ChildViewHolder(View v) {
        super(v);
        id = (TextView) v.findViewById(R.id.tv_id);
        // The shipper text goes into the view whose ID is tv_from.
        shipper = (TextView) v.findViewById(R.id.tv_from);
        cargo = (TextView) v.findViewById(R.id.tv_cargo);
        sla = (TextView) v.findViewById(R.id.tv_sla);
    }

    public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        // Passes attachToRoot as false because RecyclerView attaches the row itself; the parent is
        // still given so the layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_outbound_child, parent, false);
        return new ChildViewHolder(view);
    }
}
