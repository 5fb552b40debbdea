/*
 * Shows voice cards in a two-column grid built on SnailAdapterViewAdapter, each with a round
 * avatar, a thumbnail, a nickname and a description. The constructor reads the dimensions and
 * decodes the default avatar once. Every ItemViewHolder reuses those values and the shared Glide
 * RequestManager whenever the base adapter calls setItem.
 */
package com.sybemex.snailCommune.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.RequestManager;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.model.speech.VoiceCardInfo;
import com.sybemex.snailCommune.util.CircleImageDrawable;
import com.sybemex.snailCommune.util.GlideCircleTransform;

import java.util.List;

public class FindTagAdapter extends SnailAdapterViewAdapter<VoiceCardInfo, FindTagAdapter.ItemViewHolder> {

	private RequestManager mRequestManager;
	
	public FindTagAdapter(Context context,RequestManager requestManager, int resource, List<VoiceCardInfo> items) {
		super(context, resource, items);
		mRequestManager = requestManager;
		padding = context.getResources().getDimensionPixelSize(R.dimen.label_space);
		// Decoded once so that each bound row builds its round placeholder from this same bitmap
		// rather than decoding the resource again.
		defaultAvatarBm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_head);
		borderColor = Color.parseColor("#2879a8");
		avatarHeight = context.getResources().getDimensionPixelSize(R.dimen.avatar_height);
	}

	private final int padding;
	
	private final Bitmap defaultAvatarBm;
	private final int borderColor;

    private final int avatarHeight;
    
	/**
	 * Must stay a non-static inner class, because the base adapter creates it by reflection with
	 * the adapter as the only constructor argument, and setItem reads the adapter's padding,
	 * bitmap and RequestManager.
	 */
	final class ItemViewHolder extends SnailAdapterViewHolder<VoiceCardInfo>{
		
		@Bind(R.id.min_face_riv)
		ImageView mThumbnail;
		
		@Bind(R.id.avatar_riv)
		ImageView mAvatar;
		
		@Bind(R.id.nickname_tv)
		TextView mNickName;
		
		@Bind(R.id.content_tv)
		TextView mDesc;

		@Bind(R.id.find_voice_card_fl)
		FrameLayout mContainer;
		

		@Override
		public void setItem(int position,final VoiceCardInfo item) {
			
			// Even and odd columns get the spacing on opposite sides
			if(position%2==0){
				mContainer.setPadding(padding, 0, 0, 0);
			}else{
				mContainer.setPadding(0, 0, padding, 0);
			}
			
			// Placeholder and error each get a new CircleImageDrawable, so the default head is
			// drawn round both while loading and when the head URL fails.
			mRequestManager
					.load(item.getHeadurl())
					.bitmapTransform(new GlideCircleTransform(mContext))
					.placeholder(new CircleImageDrawable(defaultAvatarBm,avatarHeight,borderColor,2))
					.error(new CircleImageDrawable(defaultAvatarBm,avatarHeight,borderColor,2))
					.into(mAvatar);
			
			mRequestManager
			.load(item.getMinfaceurl())
			.asBitmap()
			.placeholder(R.drawable.default_voicecard_pic)
			.error(R.drawable.default_voicecard_pic)
			.into(mThumbnail);
			
			mNickName.setText(item.getNickname());
			mDesc.setText(item.getDesc());
		}

		@Override
		public View getConvertView(VoiceCardInfo item) {
			View convertView = LayoutInflater.from(getContext()).inflate(R.layout.find_voice_card_item_2, null);
			// The fields are bound here, before the base adapter's first setItem call reads them.
			ButterKnife.bind(this, convertView);
			return convertView;
		}

	}
}
