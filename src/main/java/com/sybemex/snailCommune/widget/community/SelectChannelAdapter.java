/*
 * List adapter for choosing channels. Row 0 uses a default layout with title, subtitle and a
 * bottom note, which shows only when more rows follow. Later rows use a layout with an alternating
 * colour bar and a checkbox. Checked rows' maps are collected in mSelectedList, which
 * getSelectedList exposes. Each bind restores the checkbox from that list, so recycled rows show
 * the right state.
 */
package com.sybemex.snailCommune.widget.community;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.util.ListUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选择频道Adapter
 */
public class SelectChannelAdapter extends BaseAdapter {

	private static final int TYPE_DEFAULT_SEND = 0;
	private static final int TYPE_COMMON = 1;

	private Context mContex;

	private List<Map<String, Object>> mChannelList;

	/**
	 * Holds the same map objects as mChannelList. contains and remove compare maps with equals, so
	 * maps with identical contents count as one.
	 */
	private List<Map<String, Object>> mSelectedList = new ArrayList<Map<String, Object>>();

	public SelectChannelAdapter(Context context,
			List<Map<String, Object>> channelList) {
		super();
		mContex = context;
		mChannelList = channelList;
	}

	@Override
	public int getCount() {
		return ListUtil.isEmpty(mChannelList) ? 0 : mChannelList.size();
	}

	@Override
	public Object getItem(int position) {
		return mChannelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Two view types make ListView recycle a view only into a row of the same type;
		// getViewTypeCount must stay at 2 to match.
		return position == 0 ? TYPE_DEFAULT_SEND : TYPE_COMMON;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	public List<Map<String, Object>> getSelectedList() {
		return mSelectedList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final Map<String, Object> entity = mChannelList.get(position);
		ViewHolder viewHolder = null;
		ViewDefaultHolder viewDefaultHolder = null;

		if (null == convertView) {

			if (getItemViewType(position) == TYPE_DEFAULT_SEND) {
				viewDefaultHolder = new ViewDefaultHolder();
				convertView = LayoutInflater.from(mContex).inflate(
						R.layout.item_send_default_type, null);

				viewDefaultHolder.mTitleView = (TextView) convertView
						.findViewById(R.id.text_channel_title);
				viewDefaultHolder.mDesView = (TextView) convertView
						.findViewById(R.id.text_channel_des);
				viewDefaultHolder.mBottomView = (TextView) convertView
						.findViewById(R.id.text_send_bottom_des);
				convertView.setTag(viewDefaultHolder);
			} else {

				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContex).inflate(
						R.layout.item_send_common_type, null);
				viewHolder.mViewBar = convertView
						.findViewById(R.id.img_left_color_bar);
				viewHolder.mTitleView = (TextView) convertView
						.findViewById(R.id.text_channel_title);
				viewHolder.mDesView = (TextView) convertView
						.findViewById(R.id.text_channel_des);
				viewHolder.mCheckView = (CheckBox) convertView
						.findViewById(R.id.checkbox_send_select);
				convertView.setTag(viewHolder);
			}

		} else {

			if (getItemViewType(position) == TYPE_DEFAULT_SEND) {
				viewDefaultHolder = (ViewDefaultHolder) convertView.getTag();
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

		}

		if (getItemViewType(position) == TYPE_DEFAULT_SEND) {

			// The note under the default row is shown only when further channel rows follow it.
			if (mChannelList.size() > 1) {
				viewDefaultHolder.mBottomView.setVisibility(View.VISIBLE);
			} else {
				viewDefaultHolder.mBottomView.setVisibility(View.GONE);
			}

			// Every entry must have mainTitle and subTitle, since toString is called on them.
			viewDefaultHolder.mTitleView.setText(entity.get("mainTitle")
					.toString());
			viewDefaultHolder.mDesView
					.setText(entity.get("subTitle").toString());
		} else {

			// 换色
			if (position % 2 == 0) {
				viewHolder.mViewBar.setBackgroundResource(R.color.gray_bg);
			} else {
				viewHolder.mViewBar
						.setBackgroundResource(R.color.community_channel_bar_even);
			}

			viewHolder.mTitleView.setText(entity.get("mainTitle").toString());
			viewHolder.mDesView.setText(entity.get("subTitle").toString());

			// The old listener is cleared before restoring the state, so setChecked on a recycled
			// checkbox cannot add or remove the previous row's entity.
			viewHolder.mCheckView.setOnCheckedChangeListener(null);
			viewHolder.mCheckView.setChecked(mSelectedList.contains(entity));

			viewHolder.mCheckView
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								mSelectedList.add(entity);
							} else {
								mSelectedList.remove(entity);
							}

						}
					});
		}

		return convertView;
	}

	class ViewHolder {
		View mViewBar;
		TextView mTitleView;
		TextView mDesView;
		CheckBox mCheckView;
	}

	class ViewDefaultHolder {
		TextView mTitleView;
		TextView mDesView;
		TextView mBottomView;
	}

}
