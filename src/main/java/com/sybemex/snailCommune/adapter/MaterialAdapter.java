/*
 * Shows material pictures in a RecyclerView. Each row loads its small picture through the
 * RequestManager passed in and shows a tag on GIF material. Rows come from RecyclerArrayAdapter's
 * getItem.
 */
package com.sybemex.snailCommune.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.RequestManager;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.model.material.MaterialInfo;

public class MaterialAdapter extends RecyclerArrayAdapter<MaterialInfo, MaterialAdapter.ViewHolder>{

	static class ViewHolder extends RecyclerView.ViewHolder{
		@Bind(R.id.item_material_image)
		ImageView mImage;
		@Bind(R.id.item_material_tag)
		TextView mTag;
		
		public ViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
		
	}
	
	/**
	 * The getPicType value for which the tag is shown; any other type hides it.
	 */
	private static final int GIF = 2;
	private RequestManager mRequestManager;
	
	public MaterialAdapter(RequestManager requestManager) {
		super();
		this.mRequestManager = requestManager;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
		// Inflated against the parent for its layout params but not attached, since RecyclerView
		// attaches rows itself.
		View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_material, parent, false);
		return new ViewHolder(convertView);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		MaterialInfo item = getItem(position);
		mRequestManager.load(item.getSmallPicUrl())
		.asBitmap()
		.placeholder(R.drawable.default_voicecard_pic)
		.error(R.drawable.default_voicecard_pic)
		.centerCrop()
		.into(holder.mImage);
		// Visibility is set on every bind so a recycled holder does not keep the tag from an
		// earlier GIF row.
		holder.mTag.setVisibility(item.getPicType() == GIF ? View.VISIBLE : View.GONE);
	}
	
}
