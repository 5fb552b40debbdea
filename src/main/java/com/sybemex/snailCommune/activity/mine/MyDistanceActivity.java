/*
 * Shows the logged-in user's total and weekly driving distance, their weekly rank and a ranked
 * list of users for their city, and lets them share that rank to WeChat friends or circle. On
 * creation the views are bound, then a distance request is sent. Its reply reaches
 * getMyDistanceHandler, which fills the text views and replaces rankList, which ListAdapter reads
 * on every call. The share button captures the screen and uploads it through MineRequest.addShare.
 * It then builds a link from the returned share id and opens the share panel, and mSnsPostListener
 * reports the outcome. Tapping a row opens the user's own page, or fetches and opens another
 * user's page.
 */
package com.sybemex.snailCommune.activity.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.loopj.android.http.ResponseHandlerInterface;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.NosignalActivity;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.activity.home.OtherActivity;
import com.sybemex.snailCommune.fusion.Variable;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.service.request.MineRequest;
import com.sybemex.snailCommune.util.Util;
import com.sybemex.snailCommune.widget.CircularImage;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.map.ObjectMapper;

public class MyDistanceActivity extends BaseActivity {
	/**
	 * Assigned to this in onCreate before initView runs; the listeners, the adapter and every
	 * LoginManager created here use it, so it must be set first.
	 */
	Context mContext;
	TextView total_distance_txt, rank_txt, week_distance_count_txt,
			place_txt;
	ListView rank_lv;
	ListAdapter adapter;
	/**
	 * Starts empty so the adapter reports zero rows until the distance reply arrives; that reply
	 * replaces this reference rather than filling the list.
	 */
	List<Map<String, Object>> rankList = new ArrayList<Map<String, Object>>();
	/**
	 * One social service instance, obtained by its descriptor string, holds the platform setup and
	 * share media set in the share flow, and is the instance the post listener is registered on.
	 */
	UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");// 社会化分享组件
	/**
	 * Called by the social service after a share attempt; only status code 200 counts as success,
	 * any other code is logged under tag "sss" and reported as a failure, and the progress dialog
	 * is closed either way.
	 */
	SocializeListeners.SnsPostListener mSnsPostListener = new SocializeListeners.SnsPostListener() {

		@Override
		public void onStart() {

		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int stCode,
				SocializeEntity entity) {
			if (stCode == 200) {
				showToast(mContext, "分享成功");
			} else {
				Log.e("sss", stCode + "");
				showToast(mContext, "分享失败");
			}
			closeNetDialog();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_distance);
		mContext = this;
		// initView must run before getMyDistance because the reply handler writes into the text
		// views and notifies the adapter that initView creates.
		initView();
		getMyDistance();
		// Registered here and removed in onDestroy, so the listener is attached for the activity's
		// whole lifetime.
		mController.registerListener(mSnsPostListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both analytics sessions start here and end in onPause; the two calls must stay paired.
		StatService.onResume(this);
		MobclickAgent.onResume(MyDistanceActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		MobclickAgent.onPause(MyDistanceActivity.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mController.unregisterListener(mSnsPostListener);
	}

	private void initView() {
		// The right-hand action shares the weekly rank; it needs a non-empty screenshot path, and
		// the share is refused only when both the weekly distance and rank texts are empty.
		showTop("我的排名", "得瑟一下", new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String filePath = getScreenImage(mContext);
				if (Util.isStringEmpty(filePath)) {
					showToast(mContext, "截屏失败");
				} else {
					if (Util.isStringEmpty(week_distance_count_txt.getText()
							.toString().trim())
							&& Util.isStringEmpty(rank_txt.getText().toString()
									.trim())) {
						showToast(mContext, "未获取到里程信息");
					} else {
						showNetDialog();
						MineRequest request = new MineRequest();
						// Uploads the screenshot for the logged-in user id with the fixed
						// arguments "99" and an empty string; only the response, finish and
						// failure callbacks below act, and the other interface methods do nothing.
						request.addShare(Integer.parseInt(new LoginManager(
								mContext).getUid()), filePath, "99", "",
								new ResponseHandlerInterface() {

									@Override
									public void setUseSynchronousMode(
											boolean useSynchronousMode) {
									}

									@Override
									public void setRequestURI(URI requestURI) {
									}

									@Override
									public void setRequestHeaders(
											Header[] requestHeaders) {
									}

									@Override
									public void sendSuccessMessage(
											int statusCode, Header[] headers,
											byte[] responseBody) {
									}

									@Override
									public void sendStartMessage() {
									}

									@Override
									public void sendRetryMessage(int retryNo) {
									}

									@Override
									public void sendResponseMessage(
											HttpResponse response)
											throws IOException {
										// Closes the dialog as soon as a response arrives;
										// sendFinishMessage closes it again, so either path leaves
										// it closed.
										closeNetDialog();
										HttpEntity entity = response.getEntity();
										System.out
												.println("response status: "
														+ response
																.getStatusLine());
										String response_body = null;
										try {
											response_body = EntityUtils
													.toString(entity);
										} catch (ParseException e) {
											e.printStackTrace();
										} catch (IOException e) {
											e.printStackTrace();
										}
										// An empty body, including one left null because reading
										// the entity threw, is treated as a failed share.
										if (Util.isStringEmpty(response_body)) {
											showToast(mContext, "分享失败");
										} else {
											ObjectMapper objectMapper = new ObjectMapper();
											Map<String, Object> buildMap = objectMapper
													.readValue(response_body,
															Map.class);
											String result = buildMap.get(
													"isSuccess").toString();
											if ("T".equals(result)) {
												@SuppressWarnings("unchecked")
												Map<String, Object> dataMap = (Map<String, Object>) buildMap
														.get("data");
												// Example: with shareId 57 the link is
												// SERVER_WEB_URL followed by
												// "snailcms/Portal/Share/page/id/57.html"; the id is
												// read only after isSuccess equals "T".
												String share_url = Variable.SERVER_WEB_URL
														+ "snailcms/Portal/Share/page/id/"
														+ dataMap
																.get("shareId")
																.toString()
														+ ".html";
												// 设置分享平台并添加微信
												mController
														.getConfig()
														.setPlatforms(
																SHARE_MEDIA.WEIXIN_CIRCLE,
																SHARE_MEDIA.WEIXIN);
												// Friend sharing and circle sharing each get their
												// own handler built with the same id and secret; the
												// circle handler differs only by setToCircle(true).
												UMWXHandler wxHandler = new UMWXHandler(
														MyDistanceActivity.this,
														Variable.shareID,
														Variable.shareSecret);
												wxHandler.addToSocialSDK();

												// 设置好友分享内容
												WeiXinShareContent weixinContent = new WeiXinShareContent();
												// Text and title are built from the weekly distance
												// and rank views at the moment the response arrives,
												// so they carry whatever the distance reply last
												// wrote there.
												weixinContent
														.setShareContent("本周通过#蜗牛车车#记录的行车里程为"
																+ week_distance_count_txt
																		.getText()
																		.toString()
																		.trim()
																+ "公里，周排名"
																+ rank_txt
																		.getText()
																		.toString()
																		.trim()
																+ "。查看排名戳这里");
												weixinContent
														.setTitle("本周通过#蜗牛车车#记录的行车里程为"
																+ week_distance_count_txt
																		.getText()
																		.toString()
																		.trim()
																+ "公里，周排名"
																+ rank_txt
																		.getText()
																		.toString()
																		.trim()
																+ "。查看排名戳这里");
												weixinContent
														.setTargetUrl(share_url);
												weixinContent
														.setShareImage(new UMImage(
																mContext,
																R.drawable.weixin_share_icon));
												// setShareMedia is called once for the friend
												// content and once for the circle content; each
												// content type carries its own title, text, icon and
												// target link.
												mController
														.setShareMedia(weixinContent);

												// 设置朋友圈分享内容
												UMWXHandler wxCircleHandler = new UMWXHandler(
														MyDistanceActivity.this,
														Variable.shareID,
														Variable.shareSecret);
												wxCircleHandler
														.setToCircle(true);
												wxCircleHandler.addToSocialSDK();
												CircleShareContent circleMedia = new CircleShareContent();
												circleMedia
														.setShareContent("本周通过#蜗牛车车#记录的行车里程为"
																+ week_distance_count_txt
																		.getText()
																		.toString()
																		.trim()
																+ "公里，周排名"
																+ rank_txt
																		.getText()
																		.toString()
																		.trim()
																+ "。查看排名戳这里");
												circleMedia
														.setTitle("本周通过#蜗牛车车#记录的行车里程为"
																+ week_distance_count_txt
																		.getText()
																		.toString()
																		.trim()
																+ "公里，周排名"
																+ rank_txt
																		.getText()
																		.toString()
																		.trim()
																+ "。查看排名戳这里");
												circleMedia
														.setShareImage(new UMImage(
																mContext,
																R.drawable.weixin_share_icon));
												circleMedia
														.setTargetUrl(share_url);
												mController
														.setShareMedia(circleMedia);

												// The share panel is opened through runOnUiThread
												// because it shows UI and this callback is not bound
												// to the main thread.
												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														mController.openShare(
																MyDistanceActivity.this,
																false);
													}
												});

											} else {
												showToast(mContext, "分享失败");
											}
										}
									}

									@Override
									public void sendProgressMessage(int bytesWritten,
											int bytesTotal) {
									}

									@Override
									public void sendFinishMessage() {
										closeNetDialog();
									}

									@Override
									public void sendFailureMessage(int statusCode,
											Header[] headers, byte[] responseBody,
											Throwable error) {
										// A failed request only shows the failure toast; closing
										// the dialog is left to sendFinishMessage.
										showToast(mContext, "分享失败");
									}

									@Override
									public void sendCancelMessage() {
									}

									@Override
									public void onPreProcessResponse(
											ResponseHandlerInterface instance,
											HttpResponse response) {
									}

									@Override
									public void onPostProcessResponse(
											ResponseHandlerInterface instance,
											HttpResponse response) {
									}

									// The setters above store nothing, so these getters report
									// asynchronous mode and no request URI or headers.
									@Override
									public boolean getUseSynchronousMode() {
										return false;
									}

									@Override
									public URI getRequestURI() {
										return null;
									}

									@Override
									public Header[] getRequestHeaders() {
										return null;
									}
								});
					}
				}
			}
		});

		week_distance_count_txt = (TextView) findViewById(R.id.week_distance_count_txt);
		rank_txt = (TextView) findViewById(R.id.rank_txt);
		total_distance_txt = (TextView) findViewById(R.id.total_distance_txt);
		place_txt = (TextView) findViewById(R.id.place_txt);
		LoginManager loginManager = new LoginManager(mContext);
		// Shows province and city separated by one space; getMyDistance has already required the
		// city to be non-empty.
		place_txt.setText(loginManager.getProvince() + " "
				+ loginManager.getCity());

		rank_lv = (ListView) findViewById(R.id.rank_lv);
		adapter = new ListAdapter(mContext);
		rank_lv.setAdapter(adapter);
		rank_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				@SuppressWarnings("unchecked")
				Map<String, Object> map = (Map<String, Object>) adapter
						.getItem(position);
				String uid = Util.toString(map.get("uid"));
				// The tapped row's uid, converted with Util.toString, is compared as a string with
				// the logged-in uid; the user's own row opens MyActivity without any request.
				if (new LoginManager(mContext).getUid().equals(uid)) {
					Intent intent = new Intent(mContext, MyActivity.class);
					startActivity(intent);
				} else {
					MineRequest mineRequest = new MineRequest();
					// Another user's page is fetched with both ids parsed as integers; only
					// message code 300 with isSuccess "T" opens OtherActivity, and other codes are
					// ignored.
					mineRequest.getOtherHomePageInfo(Integer
							.parseInt(new LoginManager(mContext).getUid()),
							Integer.parseInt(uid), new Handler(
									new Handler.Callback() {

										@SuppressWarnings("unchecked")
										@Override
										public boolean handleMessage(Message msg) {
											int what = msg.what;
											Object object = msg.obj;
											switch (what) {
											case 300:
												try {
													ObjectMapper objectMapper = new ObjectMapper();
													Map<String, Object> buildMap = objectMapper
															.readValue(
																	(String) object,
																	Map.class);
													String result = buildMap
															.get("isSuccess")
															.toString();
													if ("T".equals(result)) {
														Map<String, Object> dataMap = (Map<String, Object>) buildMap
																.get("data");

														Intent intent = new Intent(
																mContext,
																OtherActivity.class);
														// The whole parsed data map is passed as the
														// "dataMap" extra; the cast to Serializable depends
														// on the map type Jackson builds.
														intent.putExtra(
																"dataMap",
																(Serializable) dataMap);
														startActivity(intent);
													}
												} catch (Exception e) {
													e.printStackTrace();
													showToast(mContext,
															"获取该用户信息失败");
												}
												break;
											default:
												break;
											}
											// Returning false lets the Handler go on to its own
											// handleMessage, which does nothing for this plain
											// Handler.
											return false;
										}
									}));
				}
			}
		});
	}

	private void getMyDistance() {
		LoginManager loginManager = new LoginManager(mContext);
		// Without a city the ranking is not requested, so the screen closes after asking the user
		// to set one.
		if (Util.isStringEmpty(loginManager.getCity())) {
			showToast(mContext, "请先设置您的城市信息");
			finish();
		} else {
			showNetDialog();
			MineRequest request = new MineRequest();
			// Sends the uid and city code; the reply comes back as a Message to
			// getMyDistanceHandler.
			request.getMyDistance(Integer.parseInt(loginManager.getUid()),
					loginManager.getCityCode(), getMyDistanceHandler);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler getMyDistanceHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			Object object = msg.obj;
			// Closing before the switch means every reply, whatever its code, dismisses the dialog
			// opened in getMyDistance.
			closeNetDialog();
			switch (what) {
			case 300:
				try {
					ObjectMapper objectMapper = new ObjectMapper();
					Map<String, Object> buildMap = objectMapper.readValue(
							(String) object, Map.class);
					String result = buildMap.get("isSuccess").toString();
					if ("T".equals(result)) {
						Map<String, Object> data = (Map<String, Object>) buildMap
								.get("data");
						total_distance_txt.setText(Util.toString(data
								.get("totalDistance")));
						rank_txt.setText(Util.toString(data.get("weekRank")));
						week_distance_count_txt.setText(Util.toString(data.get("weekDistance")));
						// Replaces the list reference; the adapter reads rankList on every call,
						// so notifying afterwards is enough to show the new rows.
						rankList = (List<Map<String, Object>>) data
								.get("weekRankList");
						adapter.notifyDataSetChanged();
					} else {
						showToast(mContext, "获取里程信息失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast(mContext, "获取里程信息失败");
				}
				break;
			case 310:
			case 311:
				// 网络或服务器错误，跳转到无信号页面
				Intent intent = new Intent(mContext, NosignalActivity.class);
				startActivity(intent);
				finish();
				break;
			}
		}
	};

	/**
	 * Non-static inner class, so it reads the activity's current rankList directly and keeps no
	 * copy of the rows.
	 */
	public class ListAdapter extends BaseAdapter {
		private LayoutInflater myInflater;

		public ListAdapter(Context context) {
			myInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return rankList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return rankList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// The row id is simply its position.
			return arg0;
		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}

		@SuppressWarnings("unchecked")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated and its four views looked up once into a ViewHolder stored as
			// the tag; a recycled row reuses that holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = myInflater.inflate(R.layout.item_distance, null);
				holder.rank_img = (ImageView) convertView
						.findViewById(R.id.rank_img);
				holder.head_img = (CircularImage) convertView
						.findViewById(R.id.head_img);
				holder.nickname_txt = (TextView) convertView
						.findViewById(R.id.nickname_txt);
				holder.distance_txt = (TextView) convertView
						.findViewById(R.id.distance_txt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Map<String, Object> map = (Map<String, Object>) getItem(position);

			// The rank icon is found by name: position 0 looks up no_1, position 4 looks up no_5,
			// and any position above 10 uses no_10.
			if (position <= 10) {
				Field field = null;
				try {
					// 按名次查找对应的 no_N 图标资源
					String fieldname = "no_" + (position + 1);
					field = R.drawable.class.getField(fieldname);
					// The instance passed to getInt is ignored because R.drawable fields are
					// static, so this reads the resource id stored in the named field.
					holder.rank_img.setImageResource((int) field
							.getInt(new R.drawable()));
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				}
			} else {
				holder.rank_img.setImageResource(R.drawable.no_10);
			}
			
			// Shows the app icon while loading, for an empty URL and on failure, caches in memory
			// and on disk, honours EXIF orientation, and decodes to RGB_565, two bytes per pixel
			// instead of four for ARGB_8888.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.icon)
			.showImageForEmptyUri(R.drawable.icon)
			.showImageOnFail(R.drawable.icon).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
			ImageLoader.getInstance().displayImage(
					Util.toString(map.get("headPicUrl")), holder.head_img, options);
			holder.nickname_txt.setText(Util.toString(map.get("nickname")));
			holder.distance_txt.setText(Util.toString(map.get("weekDistance")));
			return convertView;
		}

		/**
		 * Holds a row's four child views so that getView can refill a recycled row without calling
		 * findViewById again.
		 */
		public class ViewHolder {
			ImageView rank_img;
			CircularImage head_img;
			TextView nickname_txt, distance_txt;
		}
	}
}
