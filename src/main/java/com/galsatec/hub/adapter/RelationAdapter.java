/*
 * Lists RelationDetails through HFRecyclerView in one of two modes, with an optional footer row
 * labelled with the add_email string and an ellipsis. Selection is kept as an id rather than a
 * position, and binding marks the row whose id matches. In SELECT mode that row shows a check icon
 * and every delete icon is hidden; other modes show the delete icon. Row clicks, or delete-icon
 * clicks in EDIT mode, go to the OnItemClickListener, and footer clicks go to SelectListener.
 */
package com.galsatec.hub.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.comm.adapter.HFRecyclerView;
import com.galsatec.hub.R;
import com.galsatec.hub.listener.OnItemClickListener;
import com.galsatec.hub.model.RelationDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * This adapter is used to display the relation list.
 */

public class RelationAdapter extends HFRecyclerView<RelationDetails>{

	private SelectListener selectListener;
	private OnItemClickListener onItemClickListener;
	/**
	 * Id of the selected relation; null or empty means nothing is selected.
	 */
	private String selectedId;
	private Mode mode;
	public enum Mode{SELECT, EDIT}

	public RelationAdapter(boolean showFooter, Mode mode) {
		// Starts with an empty list and no header. Mode is set only by this constructor, so the
		// three-argument one leaves it null.
		this(new ArrayList<RelationDetails>(), false, showFooter);
		this.mode = mode;
	}

	public RelationAdapter(List<RelationDetails> datas, boolean showHeader, boolean showFooter) {
		super(datas, showHeader, showFooter);
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener){
		this.onItemClickListener = onItemClickListener;
	}

	public void setSelectListener(SelectListener selectListener){
		this.selectListener = selectListener;
	}


	/**
	 * Converts the position to that item's id, so the selection follows the item when the list
	 * changes, then rebinds every row.
	 */
	public void setSelectedPosition(int selectPosition) {
		selectedId = getItem(selectPosition).getId();
		notifyDataSetChanged();
	}

	public void setSelectedId(String id){
		selectedId = id;
		notifyDataSetChanged();
	}

	public RelationDetails getSelectedItem(){
		if(TextUtils.isEmpty(selectedId)){
			return null;
		}
		// Linear scan by id; returns null when no item matches.
		for (int i = 0; i < getItemCount(); i++) {
			RelationDetails relation = getItem(i);
			if(!TextUtils.isEmpty(selectedId) && relation.getId().equals(selectedId)){
				return relation;
			}
		}

		return null;
	}

	@Override
	protected RecyclerView.ViewHolder getItemView(LayoutInflater inflater, ViewGroup parent) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.relation_item, parent, false);
		return new ItemViewHolder(view, onItemClickListener, mode);
	}

	@Override
	protected RecyclerView.ViewHolder getFooterView(LayoutInflater inflater, ViewGroup parent) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.relation_item, parent, false);
		TextView nameText = view.findViewById(R.id.tv_name);
		nameText.setText(R.string.add_email);
		// Appends an ellipsis to the label read back from the view.
		nameText.setText(nameText.getText() + "...");
		return new FooterViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int realPosition) {
		if(holder instanceof ItemViewHolder){
			ItemViewHolder viewHolder = (ItemViewHolder) holder;
			RelationDetails item = getItem(realPosition);
			String name = item.getName();
			String id = item.getId();
			boolean showIcon = false;
			if(!TextUtils.isEmpty(selectedId) && id.equals(selectedId)){
				showIcon = true;
			}
			viewHolder.nameText.setText(name);

			// A null mode takes the non-SELECT branch here.
			if(mode == Mode.SELECT) {
				if (showIcon && viewHolder.checkIcon.getVisibility() != View.VISIBLE) {
					viewHolder.checkIcon.setVisibility(View.VISIBLE);
				} else if (!showIcon && viewHolder.checkIcon.getVisibility() != View.INVISIBLE) {
					viewHolder.checkIcon.setVisibility(View.INVISIBLE);
				}
				viewHolder.deleteIcon.setVisibility(View.GONE);
			}else{
				// The delete icon is made visible only when the check icon is not visible.
				if(viewHolder.checkIcon.getVisibility() != View.VISIBLE){
					viewHolder.deleteIcon.setVisibility(View.VISIBLE);
				}
			}

		}else if(holder instanceof FooterViewHolder){
		}
	}

	@Override
	protected RecyclerView.ViewHolder getHeaderView(LayoutInflater inflater, ViewGroup parent) {
		// No header view is built; the mode constructor passes showHeader false.
		return null;
	}

	public abstract static class RelationBaseViewHolder extends RecyclerView.ViewHolder{

		public RelationBaseViewHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * Inner rather than static, so clicks read the adapter's current onItemClickListener instead
	 * of the one passed to the constructor.
	 */
	public class ItemViewHolder extends RelationBaseViewHolder implements View.OnClickListener,
			View.OnLongClickListener{

		public ImageView checkIcon, deleteIcon;
		public TextView nameText;

		public ItemViewHolder(View itemView, OnItemClickListener listener, Mode mode) {
			this(itemView);

			// In EDIT mode only the delete icon is clickable; in any other mode, null included,
			// the whole row is.
			if(mode == Mode.EDIT){
				deleteIcon.setOnClickListener(this);
			}else{
				itemView.setOnClickListener(this);
			}

		}

		public ItemViewHolder(View itemView) {
			super(itemView);
			checkIcon = itemView.findViewById(R.id.iv_check);
			nameText = itemView.findViewById(R.id.tv_name);
			deleteIcon = itemView.findViewById(R.id.iv_del);
		}

		@Override
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			if(onItemClickListener != null){
				onItemClickListener.onItemClick(v, getAdapterPosition());
			}
		}

		@Override
		public boolean onLongClick(View v) {
			if(onItemClickListener != null){
				onItemClickListener.onItemLongClick(v, getAdapterPosition());
				return true;
			}
			return false;
		}
	}

	/**
	 * Clicks on the footer go to SelectListener with the clicked view.
	 */
	class FooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
		public FooterViewHolder(View itemView) {
			super(itemView);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			if(selectListener != null){
				selectListener.onSelect(v);
			}
		}
	}

	public interface SelectListener{
		void onSelect(View v);
	}
}
