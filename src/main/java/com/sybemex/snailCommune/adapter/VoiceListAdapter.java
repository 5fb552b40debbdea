/*
 * Lists voice records in a RecyclerView below a single header row at adapter position 0, so data
 * index i sits at adapter position i + 1. Rows are filled from VoiceInfo plus two lookup maps,
 * brand id to image URL and range to city text, which are copied in through setBrands and
 * setCityList. The row whose record VoiceController reports as current gets a light background.
 * updateItemBg and updateReaded repaint a visible row directly without a rebind. Tapping an avatar
 * opens login, the user's own page, or another user's page once a query for it returns.
 */
package com.sybemex.snailCommune.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bumptech.glide.Glide;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.home.OtherActivity;
import com.sybemex.snailCommune.activity.login.LoginActivity;
import com.sybemex.snailCommune.activity.mine.MyActivity;
import com.sybemex.snailCommune.fusion.Variable;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.model.speech.VoiceInfo;
import com.sybemex.snailCommune.service.request.MineRequest;
import com.sybemex.snailCommune.support.VoiceController;
import com.sybemex.snailCommune.util.DateTimeUtil;
import com.sybemex.snailCommune.util.Util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * 语音列表适配器
 */
public class VoiceListAdapter extends RecyclerArrayAdapter<VoiceInfo,RecyclerView.ViewHolder> {
	/**
	 * Bit flag tested against VoiceInfo identity to decide whether the master badge shows.
	 */
	public static final int MASTER = 1;
	private static final int VIEW_TYPE_HEADER = 0;
	private static final int VIEW_TYPE_ITEM = 1;
	private View mHeaderView;
	/**
	 * Brand id to image URL, loaded with Glide into the brand view.
	 */
	private Map<Integer,String> brands = new HashMap<Integer,String>();
	/**
	 * Keyed by a record's filerange, and the value is the text put in the distance view.
	 */
	private Map<Integer,String> citys = new HashMap<Integer,String>();
	private Context mContext;
	private final LoginManager loginManager;

	public VoiceListAdapter(View headerView,Context context) {
		mHeaderView = headerView;
		mContext = context;
		loginManager = new LoginManager(mContext);
	}

	@Override
	public int getItemViewType(int position) {
		// Position 0 always gets the header type; every other position is a voice row.
		return position == 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The header holder wraps the single view given to the constructor. Rows are inflated
		// against the parent for layout params but left unattached, as RecyclerView requires.
		return viewType == 0 ? new HeaderViewHolder(mHeaderView) :
				new ItemViewHolder(LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_voice_list, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		if (holder instanceof ItemViewHolder) {
			final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
			// Shifts past the header: adapter position 3 shows data item 2.
			final VoiceInfo item = getItem(position - 1);
			itemViewHolder.mNickname.setText(item.getNickname());
			itemViewHolder.mGender.setImageResource(
					item.getGender() == 1 ?
							R.drawable.male_icon : R.drawable.female_icon);
			itemViewHolder.mTime.setText(DateTimeUtil.getTimeStr(item.getTimediff()));
			// Appends a double-quote mark as the seconds unit, so a file length of 12 shows as
			// 12".
			itemViewHolder.mTotalTime.setText(String.valueOf(item.getFilelen()) + "\"");
			// An isplay value of 0 shows the unread mark, and any other value hides it.
			itemViewHolder.mUnRead.setVisibility(
					item.getIsplay() == 0 ? View.VISIBLE : View.GONE);
			// Rows with no city entry for their range hide the view, so a recycled row never shows
			// the text of an earlier row.
			if(citys.containsKey(item.getFilerange())){
				String city= citys.get(item.getFilerange());
				itemViewHolder.mDistance.setText(city);
				itemViewHolder.mDistance.setVisibility(View.VISIBLE);
			}else{
				itemViewHolder.mDistance.setVisibility(View.GONE);
			}
			Glide.with(mContext)
					.load(item.getHeadurl())
					.crossFade()
					.placeholder(R.drawable.default_head)
					.into(itemViewHolder.mAvatar);
			if(brands.containsKey(item.getBrandid())){
				Glide.with(mContext)
						.load(brands.get(item.getBrandid()))
						.crossFade()
						.into(itemViewHolder.mBrand);
				itemViewHolder.mBrand.setVisibility(View.VISIBLE);
			}else{
				itemViewHolder.mBrand.setVisibility(View.GONE);
			}
			int identity = item.getIdentity();
			// For example, identity 3 gives 3 & 1 = 1 and shows the badge, while identity 2 gives
			// 0 and hides it.
			int temp = identity & MASTER;
			itemViewHolder.mMaster.setVisibility(temp == MASTER ? View.VISIBLE : View.GONE);
			itemViewHolder.mAvatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					intentToOtherActivity(mContext,loginManager.getUid(),item.getUid());
				}
			});
			// Both branches set a color, which clears any highlight a recycled view carried from
			// another record.
			if(VoiceController.getInstance().getCurrentRecordId() == item.getRecordid()){
				itemViewHolder.mContainer.setBackgroundColor(
						itemViewHolder.mNickname.getResources().getColor(
								R.color.ligth_white_bg));
			}else {
				itemViewHolder.mContainer.setBackgroundColor(Color.WHITE);
			}
		}
	}

	/**
	 * pos is an adapter position that counts the header. A row that is off screen has no holder
	 * and is skipped here, and it picks up the right color from VoiceController on its next bind.
	 */
	public void updateItemBg(RecyclerView rvVoiceList,int pos,boolean selected){
		RecyclerView.ViewHolder holder = rvVoiceList.findViewHolderForAdapterPosition(pos);
		if (null != holder && holder instanceof ItemViewHolder) {
			ItemViewHolder viewHolder = (ItemViewHolder) holder;
			viewHolder.mContainer.setBackgroundColor(selected ? mContext.getResources().getColor(
					R.color.ligth_white_bg) : Color.WHITE);
		}
	}

	public void updateReaded(RecyclerView rvVoiceList,int pos){
		// Only hides the mark on a visible row, so an off-screen row shows it again on rebind
		// unless the item's isplay has changed.
		RecyclerView.ViewHolder holder = rvVoiceList.findViewHolderForAdapterPosition(pos);
		if (null != holder && holder instanceof ItemViewHolder) {
			ItemViewHolder viewHoler = (ItemViewHolder) holder;
			viewHoler.mUnRead.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置条目距离视图_展示距离
	 */
	public void showDistance(TextView mDistance,VoiceInfo voiceInfo) {
		double selfLat = Variable.lat;
		double selfLng = Variable.lng;
		double otherLat = voiceInfo.getLat();
		double otherLng = voiceInfo.getLng();
		// A coordinate at or below zero counts as unknown and hides the view. For example, a
		// latitude of -33.9 would be treated as missing.
		if (selfLat <= 0.0 ||
				selfLng <= 0.0 ||
					otherLat <= 0.0 ||
						otherLng <= 0.0) {
			mDistance.setVisibility(View.GONE);
		}else{
			mDistance.setVisibility(View.VISIBLE);
			LatLng p1 = new LatLng(selfLat, selfLng);
			LatLng p2 = new LatLng(otherLat, otherLng);
			double distance = DistanceUtil.getDistance(p1, p2);
			//展示到view上
			String distanceStr = Util.showDistance(distance);
			mDistance.setText(distanceStr);
		}
	}

	@Override
	public int getItemCount() {
		// Counts one extra row for the header when there is one.
		return mHeaderView == null ? super.getItemCount() : super.getItemCount() + 1;
	}

	public static class ItemViewHolder extends RecyclerView.ViewHolder {
		@Bind(R.id.item_voice_container) RelativeLayout mContainer;
		@Bind(R.id.item_voice_nickname)TextView mNickname;
		@Bind(R.id.item_voice_avatar)ImageView mAvatar;
		@Bind(R.id.item_voice_totaltime)TextView mTotalTime;
		@Bind(R.id.item_voice_gender)ImageView mGender;
		@Bind(R.id.item_voice_time)TextView mTime;
		@Bind(R.id.item_voice_distance)TextView mDistance;
		@Bind(R.id.item_voice_unread_msg)ImageView mUnRead;
		@Bind(R.id.item_voice_master)ImageView mMaster;
		@Bind(R.id.item_voice_brand)ImageView mBrand;

		public ItemViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
		public RelativeLayout getContainer() {
			return mContainer;
		}
		public ImageView getUnRead() {
			return mUnRead;
		}
	}

	static class HeaderViewHolder extends RecyclerView.ViewHolder {
		public HeaderViewHolder(View view) {
			super(view);
		}
	}

	public void setBrands(Map<Integer,String> brands){
		this.brands.clear();
		// Copies the entries rather than keeping the caller's map. No notify call follows, so rows
		// change only when they are bound again.
		this.brands.putAll(brands);
	}

	public void setCityList (Map<Integer,String> citys){
		this.citys.clear();
		this.citys.putAll(citys);
	}

	/**
	 * The uid argument is not read. The current user id comes from a new LoginManager on each
	 * call.
	 */
	private void intentToOtherActivity(final Context context, String uid, final int otherUid) {
		final LoginManager loginManager = new LoginManager(context);
		// No logged-in user: open the login screen instead of a profile.
		if (TextUtils.isEmpty(loginManager.getUid())) {
			Intent intent = new Intent(context, LoginActivity.class);
			context.startActivity(intent);
		} else if (!String.valueOf(otherUid).equals(loginManager.getUid())) {
			// A target uid of 0 opens the user's own page.
			if (otherUid == 0) {
				Intent intent = new Intent(context, MyActivity.class);
				context.startActivity(intent);
			} else {
				MineRequest taskManager = new MineRequest();
				// Created on the clicking thread, so handleMessage runs on that thread's looper.
				// Only what 300 is handled: the reply is parsed as JSON, and when isSuccess is "T"
				// its data map is passed to OtherActivity. Parse errors are printed, and all other
				// message codes are ignored.
				Handler handler = new Handler(new Handler.Callback() {
					@SuppressWarnings("unchecked")
					@Override
					public boolean handleMessage(Message msg) {
						int what = msg.what;
						Object object = msg.obj;
						switch (what) {
							case 300: {
								try {
									ObjectMapper mapper = new ObjectMapper();
									Map<String, Object> totalMap = mapper.readValue(Util.toString(object), Map.class);
									if (Util.toString(totalMap.get("isSuccess")).equals("T")) {
										Map<String, Object> dataMap = (Map<String, Object>) totalMap.get("data");
										Intent intent = new Intent(context, OtherActivity.class);
										intent.putExtra("dataMap", (Serializable) dataMap);
										context.startActivity(intent);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							}
						}
						return false;
					}
				});
				// The stored uid must be numeric, or parseInt throws before any request is made.
				taskManager.doQueryOtherUserHomeMsg(Integer.parseInt(loginManager.getUid()),
						otherUid, handler);
			}
		} else if (String.valueOf(otherUid).equals(loginManager.getUid())) {
			Intent intent = new Intent(context, MyActivity.class);
			context.startActivity(intent);
		}
	}
}
