/*
 * Shows plain tag strings in a RecyclerView, one text row per tag wrapped in hash signs. Each
 * ViewHolder binds its TextView once, when it is created.
 */
package com.sybemex.snailCommune.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.sybemex.snailCommune.R;

public class SelectTagAdapter extends RecyclerArrayAdapter<String, SelectTagAdapter.ViewHolder> {

	static class ViewHolder extends RecyclerView.ViewHolder{

		@Bind(R.id.item_tag_name)
		TextView mTagName;
		
		public ViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
		
	}
	
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
		// Inflated against the parent for layout params but not attached; RecyclerView attaches
		// it.
		View convertView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_select_tag, parent, false);
		return new ViewHolder(convertView);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		String item = getItem(position);
		// A tag "music" is shown as "#music#", and the string is rebuilt on each bind.
		holder.mTagName.setText("#".concat(item).concat("#"));
	}

}
