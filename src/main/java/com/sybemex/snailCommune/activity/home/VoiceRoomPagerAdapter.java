/*
 * Builds the swipeable voice cards of a channel room from a list of VoiceInfo and keeps each
 * card's play button in step with the playback service. The pager creates cards in
 * instantiateItem, fills them in setVoiceCard and recycles them in destroyItem, using a
 * position-to-view map and a stack of spare views. Clicks on a card go out as EventBus events, as
 * praise and report requests, or as navigation to a profile screen. RotateRecordItem flips the
 * current card between the voice face and a shared record view, sliding the neighbouring cards and
 * locking paging while the record side shows. City names for the tags come from a cached JSON list
 * that a background task loads in the constructor.
 */
package com.sybemex.snailCommune.activity.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bumptech.glide.Glide;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.activity.login.LoginActivity;
import com.sybemex.snailCommune.activity.mine.MyActivity;
import com.sybemex.snailCommune.db.DBInterface;
import com.sybemex.snailCommune.fusion.Variable;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.model.address.CommonInfo;
import com.sybemex.snailCommune.model.base.ResultItem;
import com.sybemex.snailCommune.model.channel.ChannelInfo;
import com.sybemex.snailCommune.model.events.VoiceRoomAdapterClickEvent;
import com.sybemex.snailCommune.model.speech.VoiceInfo;
import com.sybemex.snailCommune.service.request.HomeRequest;
import com.sybemex.snailCommune.service.request.MineRequest;
import com.sybemex.snailCommune.service.request.SnailRequest;
import com.sybemex.snailCommune.services.MediaPlaybackService;
import com.sybemex.snailCommune.support.VoiceController;
import com.sybemex.snailCommune.util.DateTimeUtil;
import com.sybemex.snailCommune.util.DensityUtil;
import com.sybemex.snailCommune.util.SharePreferencesSettings;
import com.sybemex.snailCommune.util.Util;
import com.sybemex.snailCommune.widget.MaterialProgressDrawable;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.codehaus.jackson.map.ObjectMapper;

public class VoiceRoomPagerAdapter extends PagerAdapter implements RotateAnimation.InterpolatedTimeListener {

	private final Context mContext;

	/**
	 * Play-button states read by setPlayBtn and sent inside VoiceRoomAdapterClickEvent. The play
	 * click sends the loading value and the share click sends the play value.
	 */
	public static final int CARD_PLAY_VIEW_STOP_STATE = 0;
	public static final int CARD_PLAY_VIEW_LOADING_STATE = 1;
	public static final int CARD_PLAY_VIEW_PLAY_STATE = 2;

	private List<VoiceInfo> dataList = new ArrayList<VoiceInfo>();
	/**
	 * Cards now attached to the pager, keyed by adapter position. setPlayBtn, getView and
	 * destroyView can only reach a card while it is in this map.
	 */
	private final SparseArray<View> viewArray;
	/**
	 * Cards taken down by destroyItem, kept so instantiateItem can reuse them instead of inflating
	 * new ones.
	 */
	private Stack<View> viewStack;
	View homeRecordView;
	ChannelInfo channelInfo;
	private MediaPlaybackService mediaPlaybackService;

	public static float GALLEY_SCALE_RATE = 0.7f;
	private static final int TYPE_VOICE_VIEW = 0;
	private static final int TYPE_RECORD_VIEW = 2;
	/**
	 * Which face the current card shows. RotateRecordItem toggles it before its animation starts,
	 * so during the flip it already names the target face.
	 */
	private int viewType = TYPE_VOICE_VIEW;
	private CustomScrollViewPager viewPager;
	boolean isAnimating = false;
	/**
	 * Cached city list, filled by initCityList on a background thread. Until that task ends it
	 * stays the empty list, so cards bound earlier get no city tag.
	 */
	List<Map<String, Object>> LocationList = new ArrayList<Map<String, Object>>();

	public VoiceRoomPagerAdapter(Context context, CustomScrollViewPager viewPager, List<VoiceInfo> voiceList,
			ChannelInfo channelInfo, View homeRecordView, MediaPlaybackService mediaPlaybackService) {
		this.mContext = context;
		this.viewArray = new SparseArray<View>();
		this.viewStack = new Stack<View>();
		this.viewPager = viewPager;

		this.dataList = voiceList;
		this.homeRecordView = homeRecordView;
		this.channelInfo = channelInfo;
		this.mediaPlaybackService = mediaPlaybackService;
		// Reading and parsing the city JSON runs off the main thread so that building the adapter
		// does not wait for it.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				initCityList(context);
				return null;
			}
		}.execute();
	}

	@Override
	public int getCount() {
		return this.dataList.size();
	}

	public VoiceInfo getItem(int position) {
		// Out-of-range positions, including negative ones, give null instead of throwing.
		if (position >= 0 && position < getCount()) {
			return this.dataList.get(position);
		}
		return null;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View convertView = null;
		// A card is taken from the recycle stack when one is there. Otherwise, or if popping
		// fails, a new one is inflated.
		if (this.viewStack == null || this.viewStack.empty()) {
			convertView = LayoutInflater.from(this.mContext).inflate(R.layout.home_card_item, null);
		} else {
			try {
				convertView = this.viewStack.pop();
			} catch (Exception e) {
				convertView = LayoutInflater.from(this.mContext).inflate(R.layout.home_card_item, null);
			}
		}
		// A reused card still holds the last voice's content and listeners, so setVoiceCard must
		// reset every field.
		setVoiceCard(convertView, dataList.get(position));

		// The insert index is clamped to the child count, so position 5 in a container with 3
		// children is added at index 3.
		container.addView(convertView, container.getChildCount() > position ? position : container.getChildCount());
		viewArray.put(position, convertView);
		if (mediaPlaybackService != null) {
			int playingFlag = -1;
			// Only the card at the controller's playing position gets its button restored. It is
			// set to play or stop from the service, never to loading. The progress is scaled by
			// 0.001, so 45000 becomes 45.0.
			if (position == VoiceController.getInstance().getmPlayPos()) {
				playingFlag = mediaPlaybackService.isPlaying() ? CARD_PLAY_VIEW_PLAY_STATE : CARD_PLAY_VIEW_STOP_STATE;
				setPlayBtn(position, playingFlag, mediaPlaybackService.getPlayingProgress(dataList.get(position)
						.getFiletype()) * 0.001f);
			}
		}
		return convertView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		container.removeView((View) object);

		// The view is kept for reuse and its position mapping is dropped, so later getView calls
		// for that position give null.
		this.viewStack.push((View) object);
		this.viewArray.remove(position);
	}

	public View getView(int position) {

		// Null comes back both when no card is live and when the position has no card.
		return this.viewArray != null && this.viewArray.size() > 0 ? this.viewArray.get(position) : null;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
	}

	/**
	 * Binds one card. Every listener closes over the given voiceInfo, so rebinding a reused card
	 * replaces them all. The tag row is rebuilt in the order city, distance, time, identity.
	 */
	private void setVoiceCard(View convertView, final VoiceInfo voiceInfo) {
		ImageView voiceIv = (ImageView) convertView.findViewById(R.id.voice_iv);
		Glide.with(mContext).load(voiceInfo.getFaceurl()).crossFade().placeholder(R.drawable.voice_channel_default_bg)
				.into(voiceIv);

		ImageView loadIV = (ImageView) convertView.findViewById(R.id.loading_iv);
		MaterialProgressDrawable drawable = new MaterialProgressDrawable(this.mContext, loadIV);
		drawable.setBackgroundColor(0);
		drawable.setStartEndTrim(0f, 0f);
		drawable.setAlpha(256);
		drawable.setColorSchemeColors(this.mContext.getResources().getColor(R.color.white), this.mContext.getResources()
				.getColor(R.color.gray_bg));
		loadIV.setImageDrawable(drawable);

		CardPlayView cardPlayView = (CardPlayView) convertView.findViewById(R.id.card_play_view);
		// A reused card may still be animating from its last voice, so it is stopped before its
		// maximum time is set.
		if (cardPlayView.isPlaying()) {
			cardPlayView.stop();
		}
		cardPlayView.setMaxTime(voiceInfo.getFilelen());
		cardPlayView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new VoiceRoomAdapterClickEvent(voiceInfo, CARD_PLAY_VIEW_LOADING_STATE));
			}
		});

		ImageView voiceHeadIv = (ImageView) convertView.findViewById(R.id.voice_head_img);
		try {
			Glide.with(this.mContext).load(voiceInfo.getHeadurl()).dontAnimate()
					.placeholder(R.drawable.default_head).into(voiceHeadIv);
		} catch (Exception e) {
			e.printStackTrace();
		}

		voiceHeadIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intentToOtherActivity(mContext, voiceInfo.getUid());
			}
		});

		ImageView sexImg = (ImageView) convertView.findViewById(R.id.voice_sex_img);
		// Gender 2 gets the female icon. Any other value, 0 included, gets the male icon.
		sexImg.setImageResource(voiceInfo.getGender() == 2 ? R.drawable.female_icon : R.drawable.male_icon);

		TextView nicknameTxt = (TextView) convertView.findViewById(R.id.voice_nickname_txt);
		if (!TextUtils.isEmpty(voiceInfo.getNickname())) {
			nicknameTxt.setText(voiceInfo.getNickname());
		} else {
			nicknameTxt.setText("");
		}

		ImageView grandIv = (ImageView) convertView.findViewById(R.id.voice_master_iv);
		int voiceIdentity = voiceInfo.getIdentity();
		// Only the lowest bit of identity counts: identity 3 gives 1 and shows the badge, identity
		// 2 gives 0 and hides it.
		int grandBit = voiceIdentity & 1;
		grandIv.setVisibility((grandBit == 1) ? View.VISIBLE : View.GONE);

		LinearLayout tagLL = (LinearLayout) convertView.findViewById(R.id.tag_ll);
		// Tags were added by hand to a possibly reused card, so they are cleared first or they
		// would pile up.
		tagLL.removeAllViews();
		// 同城、距离、时间、身份

		String simpleCity = Util.getSimpleCity(getCityNameByCityCode(voiceInfo.getFilerange()));
		if (!TextUtils.isEmpty(simpleCity)) {
			TextView tagCity = new TextView(this.mContext);

			tagCity.setText(simpleCity);
			tagCity.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8.0f);
			tagCity.setTextColor(this.mContext.getResources().getColor(R.color.white));
			tagCity.setBackgroundDrawable(getTagBgDrawable(0xfff6bc36));
			tagCity.setPadding(6, 5, 6, 5);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.rightMargin = DensityUtil.dipToPixels(mContext, 5f);
			tagLL.addView(tagCity, params);
		}

		double distance = -1;

		// Distance is worked out only when the stored location's latitude equals Variable.lat.
		// Otherwise it stays -1 and no distance tag appears.
		if (Variable.location.getLatitude() == Variable.lat) {
			distance = DistanceUtil.getDistance(new LatLng(Variable.lat, Variable.lng), new LatLng(
					voiceInfo.getLat(), voiceInfo.getLng()));
		}
		if (distance >= 0) {
			// Metres are cut down to 100 m steps and shown in km: 2345 m gives floor(23.45)=23,
			// then 2.3, shown as "2.3km".
			distance = (Math.floor(distance * 0.01d)) / 10;
			StringBuilder sb = new StringBuilder();
			sb.append(distance);
			sb.append("km");

			TextView tvDistance = new TextView(this.mContext);

			tvDistance.setText(sb.toString());
			tvDistance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8.0f);
			tvDistance.setTextColor(this.mContext.getResources().getColor(R.color.white));
			tvDistance.setBackgroundDrawable(getTagBgDrawable(0xff81d287));
			tvDistance.setPadding(6, 5, 6, 5);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.rightMargin = DensityUtil.dipToPixels(mContext, 5f);
			tagLL.addView(tvDistance, params);
		}
		String time = new StringBuilder(voiceInfo.getFiledate()).append(" ").append(voiceInfo.getFiletime())
				.toString();
		// Date and time are joined with a space, turned into an interval and then into display
		// text. An empty result adds no time tag.
		String timeStr = DateTimeUtil.getTimeStr(DateTimeUtil.calcTimeInterval(time));
		if (!TextUtils.isEmpty(timeStr)) {
			TextView timeView = new TextView(this.mContext);

			timeView.setText(timeStr);
			timeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8.0f);
			timeView.setTextColor(this.mContext.getResources().getColor(R.color.white));
			timeView.setBackgroundDrawable(getTagBgDrawable(0xff71c5ff));
			timeView.setPadding(6, 5, 6, 5);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.rightMargin = DensityUtil.dipToPixels(mContext, 5f);
			tagLL.addView(timeView, params);
		}

		String identity = null;
		// The house-owner list is checked before the guest list, so a uid found in both gets the
		// house-owner label.
		if (this.channelInfo.getHouseOwner().contains(voiceInfo.getUid())) {
			identity = "房主";
		} else if (this.channelInfo.getGuest().contains(voiceInfo.getUid())) {
			identity = "主播";
		}
		if (!TextUtils.isEmpty(identity)) {
			TextView identityView = new TextView(this.mContext);

			identityView.setText(identity);
			identityView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8.0f);
			identityView.setTextColor(this.mContext.getResources().getColor(R.color.white));
			identityView.setBackgroundDrawable(getTagBgDrawable(0xff6e8191));
			identityView.setPadding(6, 5, 6, 5);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.rightMargin = DensityUtil.dipToPixels(mContext, 5f);
			tagLL.addView(identityView, params);
		}

		final ImageView favorIv = (ImageView) convertView.findViewById(R.id.favor_iv);
		favorIv.setImageResource(voiceInfo.getIspraise() == 0 ? R.drawable.home_card_favor_icon
				: R.drawable.home_card_favor_on_icon);
		favorIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Praise only goes one way. Once the flag is 1, clicks do nothing. The icon and
				// flag change before the request is sent, and addPraiseForVoice's failure callback
				// resets only the flag, not the icon.
				if (voiceInfo.getIspraise() == 0) {
					ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1.5f, 1f, 1.5f, Animation.RELATIVE_TO_SELF,
							0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					scaleAnimation.setDuration(500);
					favorIv.setImageResource(R.drawable.home_card_favor_on_icon);
					favorIv.setAnimation(scaleAnimation);
					addPraiseForVoice(voiceInfo);
					voiceInfo.setIspraise(1);
				}
			}
		});

		LinearLayout reportLL = (LinearLayout) convertView.findViewById(R.id.report_ll);
		final ImageView reportIv = (ImageView) convertView.findViewById(R.id.report_iv);
		reportIv.setImageResource(voiceInfo.getIsreport() == 0 ? R.drawable.home_map_report_icon
				: R.drawable.voice_room_report_on_icon);
		final TextView reportTv = (TextView) convertView.findViewById(R.id.report_tv);
		reportTv.setText(voiceInfo.getIsreport() == 0 ? "举报" : "已举报");
		reportTv.setTextColor(this.mContext.getResources().getColor(
				voiceInfo.getIsreport() == 0 ? R.color.font_light_gray : R.color.font_light_blue));
		reportLL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike praise, the report UI is left as is here. addVoiceReport changes the
				// icon, text and flag only after the server confirms.
				if (voiceInfo.getIsreport() == 0) {
					addVoiceReport(voiceInfo, reportIv, reportTv);
				}
			}
		});

		LinearLayout shareLL = (LinearLayout) convertView.findViewById(R.id.share_ll);
		shareLL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new VoiceRoomAdapterClickEvent(voiceInfo, CARD_PLAY_VIEW_PLAY_STATE));
			}
		});
	}

	private ShapeDrawable getTagBgDrawable(int color) {
		// Eight values give an x and y radius of 6 px for each of the four corners, with no inner
		// hole.
		float[] outerR = new float[] { 6, 6, 6, 6, 6, 6, 6, 6 };
		RoundRectShape roundRect = new RoundRectShape(outerR, null, null);
		ShapeDrawable shapeDrawable = new ShapeDrawable(roundRect);// 定义一个ShapeDrawable对象
		shapeDrawable.getPaint().setStyle(Paint.Style.FILL); // 设置样式填充
		shapeDrawable.getPaint().setColor(color); // 设置填充颜色
		return shapeDrawable;
	}

	private void initCityList(Context context) {
		String cityJson = SharePreferencesSettings.getStringValue(context, "cityList");
		if (!TextUtils.isEmpty(cityJson)) {
			ObjectMapper objectMapper = new ObjectMapper();
			try {
				// A parse failure leaves LocationList as it was, so lookups then find nothing.
				LocationList = objectMapper.readValue(cityJson, List.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Walks each group's nested "cityList" and compares codes as strings, so code 110100 matches
	 * whether the JSON stored a number or the text "110100". Gives "" when nothing matches.
	 */
	private String getCityNameByCityCode(int cityCode) {
		String cityName = "";
		for (Map<String, Object> city : LocationList) {
			List<Map<String, Object>> cityList = (List<Map<String, Object>>) city.get("cityList");
			for (Map<String, Object> cityInfo : cityList) {
				if (cityInfo.get("cityCode").toString().equals(String.valueOf(cityCode))) {
					cityName = cityInfo.get("cityName").toString();
					return cityName;
				}
			}
		}
		return cityName;
	}

	public boolean isFront() {
		return viewType == TYPE_VOICE_VIEW;
	}

	public boolean isInRecordView() {
		return viewType == TYPE_RECORD_VIEW;
	}

	/**
	 * Slides the cards beside currentItem sideways. The offset is 0.1 of a card's width plus the
	 * page margin as a share of the current card's width. A 30 px margin on a 600 px card gives
	 * 0.15. Forward, the cards move from that offset back to 0. Reverse moves them out from 0 and
	 * keeps them there through fillAfter.
	 */
	private void translatePage(int currentItem, boolean isReverse) {
		View leftView = getView(currentItem - 1);
		View rightView = getView(currentItem + 1);

		// getView(currentItem) must be live, because its width is the divisor here.
		float marginRate = this.mContext.getResources().getDimension(R.dimen.home_page_margin)
				/ getView(currentItem).getWidth();
		float translateX = 0.1f + marginRate;
		if (leftView != null) {
			TranslateAnimation leftTranslateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
					isReverse ? 0.0f : -translateX, TranslateAnimation.RELATIVE_TO_SELF, isReverse ? -translateX : 0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0);
			leftTranslateAnimation.setDuration(500);
			leftTranslateAnimation.setFillAfter(true);
			leftView.startAnimation(leftTranslateAnimation);
		}
		if (rightView != null) {
			TranslateAnimation rightTranslateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
					isReverse ? 0.0f : translateX, TranslateAnimation.RELATIVE_TO_SELF, isReverse ? translateX : 0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0);
			rightTranslateAnimation.setDuration(500);
			rightTranslateAnimation.setFillAfter(true);
			rightView.startAnimation(rightTranslateAnimation);
		}
	}

	/**
	 * Flips the current card. viewType toggles first, so the translate call gets reverse when
	 * heading to the record face, pushing the neighbours out of sight, and forward when heading
	 * back. isAnimating is set only in onAnimationStart, so the guard holds from then until the
	 * animation ends.
	 */
	public void RotateRecordItem() {
		if (isAnimating) {
			return;
		}
		if (isFront()) {
			viewType = TYPE_RECORD_VIEW;
		} else {
			viewType = TYPE_VOICE_VIEW;
		}
		final int currentItem = viewPager.getCurrentItem();
		final View item = getView(currentItem);
		RotateAnimation rotateAnimation = new RotateAnimation(item.getWidth() / 2, item.getHeight() / 2, true);
		item.startAnimation(rotateAnimation);
		translatePage(currentItem, isFront() ? false : true);

		// Hooks interpolatedTime in so the faces swap at the halfway point, when the card is
		// edge-on.
		rotateAnimation.setInterpolatedTimeListener(this);

		rotateAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

				isAnimating = true;
				// set parent of homeRecordView
				if (!isFront()) {
					VoiceRoomPagerAdapter.this.viewPager.setCanScroll(isFront());
					homeRecordView.setVisibility(View.GONE);
					if (homeRecordView.getParent() != null) {
						((ViewGroup) homeRecordView.getParent()).removeView(homeRecordView);
					}
					((ViewGroup) item).addView(homeRecordView);
				}
				if (onAnimationListener != null) {
					// Listeners get true when the flip heads to the record face and false when it
					// returns to the voice face.
					onAnimationListener.onRotateAnimationStart(isFront() ? false : true);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				isAnimating = false;
				// On the way back, paging is unlocked and the record view is taken out of the card
				// only once the animation has ended.
				if (isFront()) {
					VoiceRoomPagerAdapter.this.viewPager.setCanScroll(isFront());
					((ViewGroup) item).removeView(homeRecordView);
				}
				if (onAnimationListener != null) {
					onAnimationListener.onRotateAnimationFinish(isFront() ? false : true);
				}
			}
		});
	}

	@Override
	public void interpolatedTime(float interpolatedTime) {
		View view = getView(viewPager.getCurrentItem());
		if (view != null) {
			FrameLayout voiceContainer = (FrameLayout) view.findViewById(R.id.voice_container);
			// Before the midpoint nothing changes. After it, the voice container shows only on the
			// voice face and the record view only on the record face. Frames past 0.5 repeat these
			// settings, which changes nothing.
			if (interpolatedTime > 0.5f) {
				voiceContainer.setVisibility(isFront() ? View.VISIBLE : View.GONE);
				if (homeRecordView != null) {
					homeRecordView.setVisibility(isFront() ? View.GONE : View.VISIBLE);
				}
			}
		}
	}

	public onAnimationListener onAnimationListener;

	public onAnimationListener getOnAnimationListener() {
		return onAnimationListener;
	}

	public void setOnAnimationListener(onAnimationListener onAnimationListener) {
		this.onAnimationListener = onAnimationListener;
	}

	/**
	 * Changes the play controls only for a card that is live at that position. Loading hides the
	 * play view, stops it and runs the spinner. Any other type hides the spinner, then plays from
	 * playPercent for the play state or stops otherwise.
	 */
	public void setPlayBtn(int position, int type, float playPercent) {
		View view = this.viewArray.get(position);
		for (int i = 0; i < viewArray.size(); i++) {

		}
		if (view != null) {
			CardPlayView cardPlayView = (CardPlayView) view.findViewById(R.id.card_play_view);
			ImageView loadIV = (ImageView) view.findViewById(R.id.loading_iv);
			// The cast works because setVoiceCard put a MaterialProgressDrawable into this
			// ImageView.
			MaterialProgressDrawable drawable = (MaterialProgressDrawable) loadIV.getDrawable();
			if (type == CARD_PLAY_VIEW_LOADING_STATE) {
				loadIV.setVisibility(View.VISIBLE);
				cardPlayView.setVisibility(View.GONE);
				if (cardPlayView.isPlaying()) {
					cardPlayView.stop();
				}
				if (drawable != null) {
					drawable.start();
				}
			} else {
				loadIV.setVisibility(View.GONE);
				cardPlayView.setVisibility(View.VISIBLE);
				if (drawable != null) {
					drawable.stop();
				}
				if (type == CARD_PLAY_VIEW_PLAY_STATE) {
					cardPlayView.play(playPercent);
				} else {
					cardPlayView.stop();
				}

			}

		}
	}

	/**
	 * Finds the voice by record id and updates only the first match. Nothing happens if the voice
	 * is not in the list or its card is not live.
	 */
	public void setPlayBtn(VoiceInfo playingVoiceInfo, int type, float progress) {
		for (int i = 0; i < dataList.size(); i++) {
			if (dataList.get(i).getRecordid().equals(playingVoiceInfo.getRecordid())) {
				setPlayBtn(i, type, progress);
				break;
			}
		}
	}

	public void addPraiseForVoice(final VoiceInfo voiceInfo) {
		HomeRequest request = new HomeRequest();
		String uid = new LoginManager(mContext).getUid();
		// Without a logged-in uid no request goes out, and the praise flag the click set stays at
		// 1. The uid must be numeric, since Integer.valueOf parses it.
		if (!Util.isStringEmpty(uid)) {
			request.addPriseForVoice(Integer.valueOf(uid), voiceInfo.getRecordid(),
					new SnailRequest.SnailCallback<ResultItem>() {
						@Override
						public void onSuccess(ResultItem resultItem) {
							// The local database is marked as praised only when both the request
							// and its result flag succeed.
							if (resultItem.isSuccess() && resultItem.getData().isResult()) {
								if (resultItem.getData().isResult()) {
									DBInterface.instance().updatePraise(voiceInfo.getRecordid());
								}
							}
						}

						@Override
						public void onFail(int code, String error) {
							// On failure the flag goes back to 0, so a later click can try again.
							// The set call puts back the same object, which is already in the
							// list.
							int position = dataList.indexOf(voiceInfo);
							if (position >= 0 && position < dataList.size()) {
								voiceInfo.setIspraise(0);
								dataList.set(position, voiceInfo);
							}
						}
					});
		}
	}

	public void addVoiceReport(final VoiceInfo voiceInfo, final ImageView reportIv, final TextView reportTv) {
		HomeRequest request = new HomeRequest();
		String uid = new LoginManager(mContext).getUid();
		if (!Util.isStringEmpty(uid)) {
			request.addVoiceReport(Integer.valueOf(uid), voiceInfo.getRecordid(),
					new SnailRequest.SnailCallback<CommonInfo>() {
						@Override
						public void onSuccess(CommonInfo commonInfo) {
							if (commonInfo.isSuccess()) {
								// The confirmation flag lives in the untyped "data" map under
								// "result". The UI, flag and database change only when it is true.
								Map<String, Object> dataMap = (Map<String, Object>) commonInfo.getAdditionalProperties()
										.get("data");
								boolean resultVoice = (boolean) dataMap.get("result");
								if (resultVoice) {
									if (reportIv != null)
										reportIv.setImageResource(R.drawable.voice_room_report_on_icon);
									if (reportTv != null) {
										reportTv.setText("已举报");
										reportTv.setTextColor(mContext.getResources().getColor(R.color.font_light_blue));
									}
									voiceInfo.setIsreport(1);
									DBInterface.instance().updateAddReport(voiceInfo.getRecordid());
								}
							}
						}

						@Override
						public void onFail(int code, String error) {

						}
					});
		}
	}

	/**
	 * Called from the rotate animation's start and end. The boolean is true when the flip heads to
	 * the record face.
	 */
	public interface onAnimationListener {
		void onRotateAnimationFinish(boolean isFront);

		void onRotateAnimationStart(boolean isFront);
	}

	/**
	 * Routes a head click three ways: to login when no uid is stored, to the user's own page when
	 * the ids match as strings, or else to a query for the other user's profile.
	 */
	private void intentToOtherActivity(Context mContext, int otherUid) {
		LoginManager loginManager = new LoginManager(mContext);
		if (TextUtils.isEmpty(loginManager.getUid())) {
			Intent intent = new Intent(mContext, LoginActivity.class);
			mContext.startActivity(intent);
		} else if (String.valueOf(otherUid).equals(loginManager.getUid())) {
			Intent intent = new Intent(mContext, MyActivity.class);
			mContext.startActivity(intent);
		} else {
			onQueryOtherUserHomeMsg(Integer.parseInt(loginManager.getUid()), otherUid);
		}
	}

	// 他人主页
	private void onQueryOtherUserHomeMsg(int uid, int otherUid) {
		MineRequest mineRequest = new MineRequest();
		// The Handler is tied to the thread that creates it, here the click's thread. Only message
		// 300 is handled, and every other code is ignored.
		Handler handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				int type = msg.what;
				Object object = msg.obj;
				switch (type) {
				case 300:
					try {
						ObjectMapper mapper = new ObjectMapper();
						// The reply body is JSON. A "T" in isSuccess means success, and an empty
						// data map shows a not-found toast instead of opening the page.
						final Map<String, Object> bodyObject = mapper.readValue(Util.toString(object), Map.class);

						boolean isSuccess = Util.toString(bodyObject.get("isSuccess")).equals("T");
						if (isSuccess) {
							final Map<String, Object> dataInfo = (Map<String, Object>) bodyObject.get("data");
							if (dataInfo.isEmpty()) {
								BaseActivity.showToast(mContext, "未查询到此人信息");
							} else {
								Intent otherActivity = new Intent(mContext, OtherActivity.class);
								// The data map goes whole as a Serializable extra under "dataMap",
								// the key the profile screen reads.
								otherActivity.putExtra("dataMap", (Serializable) dataInfo);
								mContext.startActivity(otherActivity);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
				return false;
			}
		});

		mineRequest.doQueryOtherUserHomeMsg(uid, otherUid, handler);
	}

	public void destroyView() {
		// Walks positions 0 to count-1 and releases the CardPlayView of each card still attached.
		// Positions without a live card are skipped.
		for (int i = 0; i < this.getCount(); i++) {
			if (this.viewArray.get(i) != null) {
				CardPlayView cardPlayView = (CardPlayView) this.viewArray.get(i).findViewById(R.id.card_play_view);
				cardPlayView.destroy();
			}
		}
	}

}
