/*
 * Shows authorized users in a RecyclerView, one row per user with the licensee name and the
 * remarks. onCreateViewHolder builds each row and onBindViewHolder fills it. Only the edit icon in
 * a row reacts to taps. It forwards the tapped view and the row position to the listener
 * registered through setOnItemClickListener.
 */
package com.galsatec.hub.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.hub.R;
import com.galsatec.hub.model.AuthorizedUser;

import java.util.List;

public class AuthorizedUserAdapter extends RecyclerView.Adapter {
    private List<AuthorizedUser> users;
    private AuthorizedUserItemClickListener itemClickListener;

    public AuthorizedUserAdapter(List<AuthorizedUser> users) {
        this.users = users;
    }

    public static abstract class AuthorizedUserBaseViewHolder extends RecyclerView.ViewHolder {

        public AuthorizedUserBaseViewHolder(View view) {
            super(view);
        }

    }

    public interface AuthorizedUserItemClickListener {
        void onItemClick(View view, int position);
    }

    public static class AuthorizedUserViewHolder extends AuthorizedUserBaseViewHolder {

        public TextView nameView;
        public TextView remarkView;
        public ImageView editView;

        public AuthorizedUserViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.authorized_user_name);
            remarkView = view.findViewById(R.id.authorized_user_remark);
            editView = view.findViewById(R.id.authorized_user_edit);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false because RecyclerView adds the row to its
        // parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_authoried_user, parent, false);
        return new AuthorizedUserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AuthorizedUser user = users.get(position);
        // The cast holds because onCreateViewHolder creates no other holder type for this adapter.
        AuthorizedUserViewHolder viewHolder = (AuthorizedUserViewHolder) holder;
        // A fresh listener is set on each bind, replacing the one left behind by whatever row this
        // recycled holder showed before.
        viewHolder.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The listener field is read at click time, so a listener registered after binding
                // still receives taps; with none set, the tap is dropped.
                if (itemClickListener != null) {
                    // The position passed on is the one given to this bind call.
                    itemClickListener.onItemClick(view, position);
                }
            }
        });
        viewHolder.nameView.setText(user.getLicenseeName());
        viewHolder.remarkView.setText(user.getRemarks());
    }

    @Override
    public int getItemCount() {
        // A null user list is treated as an empty list rather than failing.
        if (users == null) return 0;
        return users.size();
    }

    public void setOnItemClickListener(AuthorizedUserItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
