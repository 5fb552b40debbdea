/*
 * A list-page name for the same image grid adapter. It adds no behavior, so any change to
 * CommunityItemGridAdapter applies here too.
 */
package com.sybemex.snailCommune.widget.community;

import android.content.Context;

import java.util.ArrayList;

/**
 * 帖子图片九宫格（列表页）：与详情页相同，正方形缩略图，点击打开 PhotoActivity
 */
public class TrendsItemGridAdapter extends CommunityItemGridAdapter {

	public TrendsItemGridAdapter(Context context, ArrayList<String> imgUrls) {
		super(context, imgUrls);
	}
}
