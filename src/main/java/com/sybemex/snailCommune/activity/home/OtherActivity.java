/*
 * Shows another user's profile screen, built entirely from a serialized map passed in the
 * launching Intent under "dataMap". onCreate binds the views, then calls initView to wire scroll
 * fading and click handlers, then initData to fill the views. initData sets uid, attention, fans,
 * isAttention and dataMap, which onClick and showAttentDialog read later. Clicks open related
 * screens. The follow button asks for confirmation in a dialog, sends a MineRequest, and on a
 * successful reply flips isAttention and the button text. Scrolling cross-fades a black and a
 * green top background according to the photo banner's height.
 */
package com.sybemex.snailCommune.activity.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.nineoldandroids.view.ViewHelper;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.audiocard.MyorOtherVoiceCardActivity;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.activity.chat.ChatActivity;
import com.sybemex.snailCommune.activity.main.MainActivity;
import com.sybemex.snailCommune.activity.mine.CarFriendActivity;
import com.sybemex.snailCommune.activity.mine.MyActivityActivity;
import com.sybemex.snailCommune.activity.mine.MyTopicActivity;
import com.sybemex.snailCommune.entity.Banner;
import com.sybemex.snailCommune.entity.BannerInfo;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.service.request.MineRequest;
import com.sybemex.snailCommune.util.DensityUtil;
import com.sybemex.snailCommune.util.ListUtil;
import com.sybemex.snailCommune.util.Util;
import com.sybemex.snailCommune.widget.CircularImage;
import com.sybemex.snailCommune.widget.ConfirmCancelDialog;
import com.sybemex.snailCommune.widget.ObservableView.ObservableScrollView;
import com.sybemex.snailCommune.widget.ObservableView.ObservableScrollViewCallbacks;
import com.sybemex.snailCommune.widget.ObservableView.ScrollState;
import com.sybemex.snailCommune.widget.ObservableView.ScrollUtils;
import com.sybemex.snailCommune.widget.TagView;
import com.sybemex.snailCommune.widget.community.CyclePlayView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Is both the screen and the click listener for its views: initView registers this activity with
 * every clickable view, and onClick dispatches on the view id.
 */
public class OtherActivity extends BaseActivity {
	Context mContext;
	@Bind(R.id.scrollView)
	ObservableScrollView scrollView;// ScrollView
	@Bind(R.id.top_green_bg)
	View topGreenBg;// 顶部绿色背景
	@Bind(R.id.top_black_bg)
	View topBlackBg;// 顶部黑色背景 渐消
	@Bind(R.id.photo_banner)
	CyclePlayView photoBanner;// 照片墙
	@Bind(R.id.titleTV)
	TextView titleTV;
	@Bind(R.id.rightTV)
	TextView rightTV;
	@Bind(R.id.head_img)
	CircularImage headImg;// 头像
	@Bind(R.id.back_img)
	ImageView backImg;//返回按钮
	@Bind(R.id.sex_ll)
	LinearLayout sexLl;// 性别 年龄
	@Bind(R.id.sex_img)
	ImageView sexImg;
	@Bind(R.id.age_txt)
	TextView ageTxt;
	@Bind(R.id.horoscope_txt)
	TextView horoscopeTxt;// 星座
	@Bind(R.id.car_ll)
	LinearLayout carLl;// 车型
	@Bind(R.id.car_txt)
	TextView carTxt;// 车型
	@Bind(R.id.car_auth_img)
	ImageView carAuthImg;// 车型认证
	@Bind(R.id.info_ll)
	LinearLayout infoLl;//常居地等信息 上下布局
	@Bind(R.id.sign_txt)
	TextView signTxt;// 个签
	@Bind(R.id.attent_txt)
	TextView attentTxt;// 关注
	@Bind(R.id.fans_txt)
	TextView fansTxt;// 粉丝
	@Bind(R.id.topic_txt)
	TextView topicTxt;// 话题
	@Bind(R.id.activity_txt)
	TextView activityTxt;// 活动
	@Bind(R.id.tag_ll)
	LinearLayout tagLl;//标签
	@Bind(R.id.tag_view)
	TagView tagView;// 标签
	@Bind(R.id.voice_card_ll)
	LinearLayout voiceCardLl;
	@Bind(R.id.bottom_ll)
	LinearLayout bottomLl;
	@Bind(R.id.bottom_divider)
	View bottomDivider;
	@Bind(R.id.attent_btn)
	TextView attentBtn;//关注按钮
	@Bind(R.id.chat_btn)
	LinearLayout chatBtn;// 聊天
	
	/**
	 * Id of the profile being viewed. It is read from dataMap and passed to every screen opened
	 * from here and to both follow requests.
	 */
	private int uid;// 用户id
	/**
	 * Follow count from dataMap. It is shown as text and forwarded with fans to CarFriendActivity
	 * so that screen receives both counts.
	 */
	private int attention;//关注数
	private int fans;//粉丝数
	/**
	 * Holds the most recently created instance, assigned in onCreate, so other classes can reach
	 * this screen through getInstance.
	 */
	private static OtherActivity sInstance = null;
	Map<String, Object> dataMap = new HashMap<>();//传递过来的用户数据
	/**
	 * Drives both the follow button label and which dialog branch showAttentDialog opens. Only the
	 * follow request handler sets it to 1, and only the unfollow handler sets it to 0.
	 */
	private int isAttention = 0;//是否关注，1是，0否

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my);
		ButterKnife.bind(this);

		// Assigned before initView and initData so getInstance already returns this screen while
		// the views are being filled.
		sInstance = this;
		mContext = this;
		initView();
		initData();
	}

	/**
	 * 获得当前实例
	 */
	public static OtherActivity getInstance() {
		return sInstance;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 自定义统计
		StatService.onResume(this);
		// 自动统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 自定义统计
		StatService.onPause(this);
		// 自动统计页面
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// If no MainActivity instance exists, one is started with NEW_TASK and CLEAR_TOP before
		// this screen goes away, so the user still lands on the main screen.
		if (MainActivity.getInstance() == null) {
			Intent intent = new Intent(mContext, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		super.onDestroy();
	}
	

	private void initView() {
		
		scrollView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
			@Override
			public void onScrollChanged(int scrollY, boolean firstScroll,
					boolean dragging) {
				// The fade band is the second half of the banner height. For example, with a
				// height of 400 and scrollY 300, black alpha is 2 - 0.75*2 = 0.5 and green alpha
				// is 1.5 - 1 = 0.5. At 200 they are 1 and 0, at 400 they are 0 and 1.
				float baseTranslationY = photoBanner.getMeasuredHeight();
				if (scrollY >= baseTranslationY / 2
						&& scrollY <= baseTranslationY) {
					ViewHelper.setAlpha(topBlackBg,
							ScrollUtils.getFloat(
									2f - (float) scrollY / baseTranslationY * 2, 0f,
									1f));
					ViewHelper.setAlpha(topGreenBg, ScrollUtils.getFloat(
							(float) scrollY / baseTranslationY * 2 - 1f, 0f, 1f));
				} else if (scrollY < baseTranslationY / 2) {
					ViewHelper.setAlpha(topBlackBg, 1f);
					ViewHelper.setAlpha(topGreenBg, 0f);
				} else if (scrollY > baseTranslationY) {
					ViewHelper.setAlpha(topBlackBg, 0f);
					ViewHelper.setAlpha(topGreenBg, 1f);
				}
			}
			@Override
			public void onDownMotionEvent() {
			}
			@Override
			public void onUpOrCancelMotionEvent(ScrollState scrollState) {
			}
		});
		backImg.setOnClickListener(this);
		attentTxt.setOnClickListener(this);
		fansTxt.setOnClickListener(this);
		topicTxt.setOnClickListener(this);
		activityTxt.setOnClickListener(this);
		attentBtn.setOnClickListener(this);
		chatBtn.setOnClickListener(this);
		
		// The voice card row is made visible here and given a click handler, which opens the voice
		// card screen for this uid.
		voiceCardLl.setVisibility(View.VISIBLE);
		voiceCardLl.setOnClickListener(this);
	}

	@SuppressWarnings("unchecked")
	private void initData() {

		// Each of uid, attentionCount, fansCount and isAttention must be present and hold an
		// Integer. Otherwise the cast or the unboxing throws and onCreate fails, since nothing
		// here catches it.
		dataMap = (Map<String, Object>) this.getIntent().getSerializableExtra("dataMap");
		uid = (int) dataMap.get("uid");
		attention = (int) dataMap.get("attentionCount");
		fans = (int) dataMap.get("fansCount");
		isAttention = (int) dataMap.get("isAttention");
		titleTV.setText(Util.toString(dataMap.get("nickname")));
		// The default banner is set first so the photo wall still shows something when
		// setBannerData throws, for example when userGalleryLst is absent and list.size() hits
		// null.
		photoBanner.setDefaultBanner(R.drawable.default_my_photo);
		ObjectMapper objectMapper = new ObjectMapper();
		try {
			Log.e("userGallery", Util.toString(dataMap.get("userGalleryLst")));
			setBannerData((ArrayList<Map<String, Object>>) dataMap.get("userGalleryLst"));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		Glide.with(this).load(Util.toString(dataMap.get("headPicUrl")))
				.crossFade()
				.placeholder(R.drawable.default_head).into(headImg);
		// A 5dp radius repeated eight times gives x and y radii for all four corners.
		// RoundRectShape with null inner arrays yields a filled rounded badge, which is reused for
		// the sex, horoscope and car backgrounds.
		int radius = DensityUtil.dipToPixels(mContext, 5);
		float[] outerR = new float[] { radius, radius, radius, radius, radius,
				radius, radius, radius };
		// Sex value "2" selects the woman icon here and the pink badge below. Any other value,
		// including missing, gets the man icon and the blue badge.
		sexImg.setImageResource(Util.toString(dataMap.get("sex")).equals("2") ? R.drawable.my_woman_icon: R.drawable.my_man_icon);
		ageTxt.setText(Util.toString(dataMap.get("age")));
		sexLl.setVisibility(View.VISIBLE);
		ShapeDrawable shapeDrawable = new ShapeDrawable( new RoundRectShape(outerR, null, null));
		shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
		shapeDrawable.getPaint().setColor(Util.toString(dataMap.get("sex")).equals("2") ? 0xffff85ad: 0xff2292d2);
		sexLl.setBackgroundDrawable(shapeDrawable);
		// 如果没有星座，则不显示
		if (!dataMap.containsKey("constellation")
				|| TextUtils.isEmpty(Util.toString(dataMap.get("constellation")))) {
			horoscopeTxt.setVisibility(View.GONE);
		} else {
			horoscopeTxt.setVisibility(View.VISIBLE);
			horoscopeTxt.setText(dataMap.get("constellation").toString());
			ShapeDrawable shapeDrawable2 = new ShapeDrawable(new RoundRectShape(outerR, null, null));
			shapeDrawable2.getPaint().setStyle(Paint.Style.FILL);
			shapeDrawable2.getPaint().setColor(0xffffb071);
			horoscopeTxt.setBackgroundDrawable(shapeDrawable2);
		}
		Map<String, Object> vehicle = (Map<String, Object>) dataMap.get("vehicle");
		// 如果没有车型，则不显示
		if (vehicle == null || vehicle.isEmpty()) {
			carLl.setVisibility(View.GONE);
		} else {
			carTxt.setText(Util.toString(vehicle.get("modelName")));
			// The certification icon appears only when the vehicle's authStatus reads "2".
			carAuthImg.setVisibility(Util.toString(vehicle.get("authStatus"))
					.equals("2") ? View.VISIBLE : View.GONE);
			carLl.setVisibility(View.VISIBLE);
			ShapeDrawable shapeDrawable2 = new ShapeDrawable(new RoundRectShape(outerR, null, null));
			shapeDrawable2.getPaint().setStyle(Paint.Style.FILL);
			shapeDrawable2.getPaint().setColor(0xff9eaaba);
			carLl.setBackgroundDrawable(shapeDrawable2);
		}
		signTxt.setText(TextUtils.isEmpty(Util.toString(dataMap.get("signature")))? getString(R.string.default_sign) : Util.toString(dataMap.get("signature")));
		attentTxt.setText("关注 " + attention);
		fansTxt.setText("粉丝 " + fans);
		topicTxt.setText("话题 " + Util.toString(dataMap.get("topicCount")));
		activityTxt.setText("活动 " + Util.toString(dataMap.get("activityCount")));
		// There are six display rows in a fixed order, and row i maps to view ids with suffix i+1.
		// The last two entries join province and city names, so they count as empty only when both
		// parts are empty.
		String[] infoArray = new String[] { Util.toString(dataMap.get("frequentAddress")),
				Util.toString(dataMap.get("profession")),
				Util.toString(dataMap.get("company")),
				Util.toString(dataMap.get("school")),
				Util.toString(dataMap.get("homeProvinceName"))
						+ Util.toString(dataMap.get("homeCityName")),
				Util.toString(dataMap.get("provinceName"))
						+ Util.toString(dataMap.get("cityName")) };
		boolean[] isEmptyArray = new boolean[infoArray.length];
		for (int i = 0; i < infoArray.length; i++) {
			isEmptyArray[i] = TextUtils.isEmpty(infoArray[i]);
		}
		// 个人信息都没有时，不显示
		if (isEmptyArray[0] && isEmptyArray[1] && isEmptyArray[2]
				&& isEmptyArray[3] && isEmptyArray[4] && isEmptyArray[5]) {
			infoLl.setVisibility(View.GONE);
		} else {
			infoLl.setVisibility(View.VISIBLE);
			if (infoArray.length > 0) {
				for (int i = 0; i < infoArray.length; i++) {
					try {
						// 布局
						final Field llField = R.id.class.getField("info_ll_" + (i + 1));
						// View ids are looked up by name through reflection on R.id, as info_ll_N,
						// info_txt_N and info_divider_N. If a name does not resolve, the catch
						// below skips only that row and the rest still render.
						final LinearLayout ll = (LinearLayout) findViewById(llField.getInt(new R.id()));
						// value
						final Field txtField = R.id.class.getField("info_txt_" + (i + 1));
						final TextView txt = (TextView) findViewById(txtField.getInt(new R.id()));
						// 为空，隐藏布局
						if (isEmptyArray[i]) {
							ll.setVisibility(View.GONE);
						} else {// 显示布局，设置数据
							ll.setVisibility(View.VISIBLE);
							txt.setText(infoArray[i]);
							if (i == 0) {
								// Posted so it runs after layout, when getLineCount is known. A
								// first-row value that wraps is left-aligned, and a single line
								// stays right-aligned.
								txt.post(new Runnable() {
									public void run() {
										if (txt.getLineCount() > 1)
											txt.setGravity(Gravity.LEFT);
										else
											txt.setGravity(Gravity.RIGHT);
									}
								});
							}
						}
						// 布局分割线
						if (i < infoArray.length - 1) {
							final Field dividerField = R.id.class.getField("info_divider_" + (i + 1));
							boolean existInRest = false;
							// Once a later non-empty row is seen, existInRest stays true. The loop
							// therefore ends true exactly when some row after i has content.
							for (int j = i + 1; j < infoArray.length; j++) {
								if (!existInRest && isEmptyArray[j]) {
									existInRest = false;
								} else {
									existInRest = true;
								}
							}
							// 当前项为空或后面各项都为空时，不显示分割线
							if (isEmptyArray[i] || !existInRest) {
								findViewById(dividerField.getInt(new R.id())).setVisibility(View.GONE);
							} else {
								findViewById( dividerField.getInt(new R.id())).setVisibility(View.VISIBLE);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Only each entry's labelName is handed to the tag view. A null or empty list hides the
		// whole tag section.
		ArrayList<Map<String, Object>> labelLst =  (ArrayList<Map<String, Object>>) dataMap.get("labelLst");
		if(labelLst ==null || labelLst.isEmpty()){
			tagLl.setVisibility(View.GONE);
		}else{
			List<String> tmpList = new ArrayList<>();
			for (Map<String, Object> map: labelLst) {
				tmpList.add(map.get("labelName").toString());
			}
			tagView.setData(tmpList);
			tagLl.setVisibility(View.VISIBLE);
		}
		bottomDivider.setVisibility(View.VISIBLE);
		bottomLl.setVisibility(View.VISIBLE);
		// The label matches isAttention from the passed data, and the follow handlers update it
		// later.
		attentBtn.setText( isAttention == 1 ? "取消关注"  : "+关注");
	}

	@Override
	public void onClick(View v) {
		// A blank Intent is made up front and reassigned by some cases. The back and follow cases
		// never use it.
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.attent_txt:
				// The follow and fans links open the same screen and differ only in the "index"
				// extra, 0 or 1. Both cases pass uid and the two counts.
				intent.setClass(mContext, CarFriendActivity.class);
				intent.putExtra("index", 0);
				intent.putExtra("uid", uid);
				intent.putExtra("attention", attention);
				intent.putExtra("fans", fans);
				startActivity(intent);
				break;
			case R.id.fans_txt:
				intent.setClass(mContext, CarFriendActivity.class);
				intent.putExtra("index", 1);
				intent.putExtra("uid", uid);
				intent.putExtra("attention", attention);
				intent.putExtra("fans", fans);
				startActivity(intent);
				break;
			case R.id.topic_txt:
				intent = new Intent(this, MyTopicActivity.class);
				intent.putExtra("uid",uid);
				startActivity(intent);
				break;
			case R.id.activity_txt:
				intent = new Intent(this, MyActivityActivity.class);
				intent.putExtra("uid",uid);
				startActivity(intent);
				break;
			case R.id.voice_card_ll:
				intent = new Intent(mContext, MyorOtherVoiceCardActivity.class);
				// This screen and the chat screen receive the uid as a String, while the friend,
				// topic and activity screens get it as an int.
				intent.putExtra("uid", String.valueOf(uid));
				intent.putExtra("nickname",Util.toString(dataMap.get("nickname")));
				startActivity(intent);
				break;
			case R.id.back_img:
				finish();
				break;
			case R.id.attent_btn:// 关注
				showAttentDialog();
				break;
			case R.id.chat_btn:// 聊天
				intent = new Intent(mContext, ChatActivity.class);
				intent.putExtra("userId", uid + "");
				intent.putExtra("nickName", Util.toString(dataMap.get("nickname")));
				intent.putExtra("headSmailPicUrl", Util.toString(dataMap.get("headPicUrl")));
				startActivity(intent);
				break;
		}
	}
	
	/**
	 * Builds one Banner per gallery map from its picUrl, each with the default photo as fallback.
	 * An empty list keeps the default banner instead of calling setData.
	 */
	private void setBannerData(List<Map<String, Object>> list ){
		BannerInfo bannerInfo = new BannerInfo();
		List<Banner> bannerList = new ArrayList<Banner>();
		for(int i=0; i<list.size(); i++){
			Banner banner = new Banner();
			banner.imgUrl = (String) list.get(i).get("picUrl");
			banner.defaultImgId = R.drawable.default_my_photo;
			bannerList.add(banner);
		}

		if(ListUtil.isEmpty(list)){
			photoBanner.setDefaultBanner(R.drawable.default_my_photo);
		}else{
			bannerInfo.bannerData = bannerList;
			// Passed to the cycle view as its interval between banners, together with the fragment
			// manager the view needs to host its pages.
			bannerInfo.interval = 5000;
			photoBanner.setData(getSupportFragmentManager(), bannerInfo);
		}
	}
	/**
	 * 加关注/取消关注弹窗 dialog
	 */
	private void showAttentDialog() {
		// The current follow state picks the dialog: a follow prompt when not following, an
		// unfollow prompt otherwise. Each confirm sends the opposite request.
		if (isAttention == 0) {
			final ConfirmCancelDialog dialog = new ConfirmCancelDialog(mContext,R.style.menuDialog);
			dialog.setTitle("确定添加关注吗?");
			dialog.setConfirmText("确定添加");
			dialog.setCancelText("以后添加");
			dialog.show();
			dialog.setConfirmListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					MineRequest request = new MineRequest();
					// The logged-in uid from LoginManager must parse as an int, or parseInt throws
					// inside the click handler. The Handler is created on the click's main thread,
					// so the reply callback can safely update attentBtn.
					request.insertUserAttention(Integer.parseInt(new LoginManager(mContext).getUid()), uid ,
							new Handler(new Handler.Callback() {
									@Override
									public boolean handleMessage(Message msg) {
										int what = msg.what;
										Object object = msg.obj;
										switch (what) {
										// Only message 300 is handled, and its obj is parsed as a
										// JSON string with Jackson. An isSuccess of "T" marks the
										// user as followed and refreshes the viewer's own home
										// page info. Any parse failure is only printed.
										case 300:
											try {
												ObjectMapper mapper = new ObjectMapper();
												String isSuccess = mapper.readValue((String) object, Map.class).get("isSuccess").toString();
												if ("T".equals(isSuccess)) {
													isAttention = 1;
													attentBtn.setText("取消关注"  );
													new LoginManager(mContext).getMyHomePageInfo();
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
											break;
										}
										// Returning false lets the Handler's own handleMessage run
										// after this callback as well.
										return false;
									}
								}));
						}
					});
		} else {
			final ConfirmCancelDialog dialog = new ConfirmCancelDialog(mContext,R.style.menuDialog);
			dialog.setTitle("取消关注后你将从对方关注列表中消失");
			dialog.setConfirmText("确定取消");
			dialog.setCancelText("以后取消");
			dialog.show();
			dialog.setConfirmListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					MineRequest request = new MineRequest();
					// Uses the same reply path as the follow request, but needs a second check
					// before treating the unfollow as done.
					request.deleteUserAttention(Integer.parseInt(new LoginManager(mContext).getUid()), uid,
									new Handler(new Handler.Callback() {
												public boolean handleMessage(Message msg) {
													int what = msg.what;
													Object object = msg.obj;
													switch (what) {
													case 300:
														try {
															ObjectMapper mapper = new ObjectMapper();
															Map<String, Object> map = mapper.readValue((String) object,Map.class);
															String isSuccess = map.get("isSuccess") .toString();
															
															if ("T".equals(isSuccess)) {
																// Success also requires data.result to be true. Only
																// then is the state reset to 0, the label changed
																// back to "+关注", and the home page info refreshed.
																Boolean result = (Boolean) ((Map<String, Object>) map.get("data")).get("result");
																if(result){
																	isAttention = 0;
																	attentBtn.setText("+关注");
																		new LoginManager(mContext).getMyHomePageInfo();
																}
															}
														} catch (Exception e) {
															e.printStackTrace();
														}
														break;
													}
													return false;
												}
											}));
								}
							});
		}
	}
}
