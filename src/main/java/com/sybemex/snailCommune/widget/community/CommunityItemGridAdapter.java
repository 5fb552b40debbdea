/*
 * Adapts a list of image URLs to square thumbnails in a grid. getView reuses or creates an
 * ImageView whose height is forced to equal its width and loads the URL into it with Glide. Each
 * cell opens PhotoActivity with the whole list and the tapped index. The list passed in is kept by
 * reference, and a null list becomes an empty one.
 */
package com.sybemex.snailCommune.widget.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sybemex.snailCommune.widget.community.gallery.PhotoActivity;

import java.util.ArrayList;

/**
 * 帖子图片九宫格（详情页）：正方形缩略图，点击打开 PhotoActivity 从该张开始浏览
 */
public class CommunityItemGridAdapter extends BaseAdapter {

	private static final int PLACEHOLDER_COLOR = 0xFFEEEEEE;

	private final Context mContext;
	private final ArrayList<String> mImgUrls;

	public CommunityItemGridAdapter(Context context, ArrayList<String> imgUrls) {
		mContext = context;
		mImgUrls = imgUrls == null ? new ArrayList<String>() : imgUrls;
	}

	@Override
	public int getCount() {
		return mImgUrls.size();
	}

	@Override
	public String getItem(int position) {
		return mImgUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(mContext) {
				@Override
				protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
					// Passing the width spec as the height spec makes every cell square; a 120px
					// column yields a 120px-tall image.
					super.onMeasure(widthMeasureSpec, widthMeasureSpec);
				}
			};
			imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		String url = mImgUrls.get(position);
		// URLs ending in ".gif" are loaded as a still bitmap, so the thumbnail shows one frame,
		// while other images cross-fade in. The check is case-sensitive, so ".GIF" takes the other
		// branch.
		if (url.endsWith(".gif")) {
			Glide.with(mContext).load(url).asBitmap().centerCrop().placeholder(new ColorDrawable(PLACEHOLDER_COLOR)).into(imageView);
		} else {
			Glide.with(mContext).load(url).centerCrop().crossFade().placeholder(new ColorDrawable(PLACEHOLDER_COLOR)).into(imageView);
		}
		// The listener is bound again on every call because a recycled view may have shown a
		// different position before.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PhotoActivity.class);
				intent.putStringArrayListExtra(PhotoActivity.IMAGES, mImgUrls);
				intent.putExtra(PhotoActivity.IMAGE_POSITION, position);
				// Starting an activity from a context that is not an Activity requires
				// FLAG_ACTIVITY_NEW_TASK.
				if (!(mContext instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				mContext.startActivity(intent);
			}
		});
		return imageView;
	}
}
