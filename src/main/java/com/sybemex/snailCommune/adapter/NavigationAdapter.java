/*
 * Lists navigation menu entries in a RecyclerView, with each row a TextImageView showing the
 * entry's name and drawable. Holders bind their view once in the constructor, so onBindViewHolder
 * only copies data.
 */
package com.sybemex.snailCommune.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.model.navigation.MenuInfo;
import com.sybemex.snailCommune.widget.main.TextImageView;

public class NavigationAdapter extends RecyclerArrayAdapter<MenuInfo, NavigationAdapter.ViewHoldler>{

	@Override
	public ViewHoldler onCreateViewHolder(ViewGroup parent, int position) {
		// Inflated with the parent for layout params but left unattached, because RecyclerView
		// adds the row itself.
		View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_navigation, parent, false);
		return new ViewHoldler(convertView);
	}

	@Override
	public void onBindViewHolder(ViewHoldler holder, int position) {
		MenuInfo item = getItem(position);
		// Text and drawable are both set on every bind, so recycled rows show the current entry.
		holder.mMenu.setText(item.getName());
		holder.mMenu.setDrawable(item.getDrawable());
	}

	static class ViewHoldler extends RecyclerView.ViewHolder{

		@Bind(R.id.item_menu_name)
		TextImageView mMenu;
		
		
		public ViewHoldler(View view) {
			super(view);
			ButterKnife.bind(this, view);
		}
		
	}
}
