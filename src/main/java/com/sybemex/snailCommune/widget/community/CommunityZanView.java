/*
 * Shows a row of up to seven round avatars of users who liked an item, plus a count label that
 * appears only when the total passed in is above seven. The constructor inflates the layout and
 * derives spacing from the screen width. Each setData call clears and rebuilds the row. When a
 * login uid exists, tapping an avatar opens MyActivity if it is the current user. Otherwise it
 * queries that user's home data through MineRequest and opens OtherActivity with the returned data
 * map.
 */
package com.sybemex.snailCommune.widget.community;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.home.OtherActivity;
import com.sybemex.snailCommune.activity.mine.MyActivity;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.service.request.MineRequest;
import com.sybemex.snailCommune.util.ListUtil;
import com.sybemex.snailCommune.util.Util;
import com.sybemex.snailCommune.widget.CircularImage;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * @Description 点赞View
 */
public class CommunityZanView extends LinearLayout {

	private Context mContext;

	private LinearLayout mImgContainerLayout;

	private int mSpace = 0;

	private TextView mTextNum;

	private LoginManager loginManager;

	public CommunityZanView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.mContext = context;

		loginManager = new LoginManager(context);

		// Gap unit is one 33rd of the screen width, e.g. 1080 px gives 32 px; it serves as side
		// padding here and as the right margin after each avatar.
		mSpace = getResources().getDisplayMetrics().widthPixels / 33;

		LayoutInflater.from(context).inflate(
				R.layout.community_item_zan_layout, this);

		mImgContainerLayout = (LinearLayout) findViewById(R.id.layout_img_container);

		mTextNum = (TextView) findViewById(R.id.tv_zan_num);

		this.setBackgroundResource(R.color.white);
		this.setPadding(mSpace, 0, mSpace, 10);
	}

	public void setData(List<Map<String, Object>> list, int diggTotalCnt) {

		// Clearing first lets setData run again on the same view without stacking old avatars on
		// new ones.
		mImgContainerLayout.removeAllViews();

		mTextNum.setVisibility(View.INVISIBLE);

		if (!ListUtil.isEmpty(list)) {

			// The label depends on diggTotalCnt, not on the list size: 5 keeps it hidden, 42 shows
			// "42", and 150 shows "99+".
			if (diggTotalCnt > 7) {
				mTextNum.setVisibility(View.VISIBLE);
				if (diggTotalCnt > 99) {
					mTextNum.setText("99+");
				} else {
					mTextNum.setText(String.valueOf(diggTotalCnt));
				}
			}

			for (int i = 0; i < Math.min(7, list.size()); i++) {
				String url = (String) list.get(i).get("headPicUrl");
				// The cast unboxes the value, so an entry without an Integer diggUid throws here.
				int diggUid = (Integer) list.get(i).get("diggUid");
				addImageView(url, diggUid);
			}
		}
	}

	private void addImageView(String url, final int diggUid) {

		int with = getResources().getDisplayMetrics().widthPixels;

		CircularImage imageView = new CircularImage(mContext);
		// Each avatar is a square one 11th of the screen width, e.g. 1080 px gives 98 px.
		LayoutParams layoutParams = new LayoutParams(with / 11, with / 11);
		layoutParams.rightMargin = mSpace;
		imageView.setLayoutParams(layoutParams);
		Glide.with(mContext).load(url).crossFade()
				.placeholder(R.drawable.default_head).into(imageView);
		mImgContainerLayout.addView(imageView);

		// The uid is read once, when the avatar is built. With no uid the avatar gets no click
		// listener, and a later login only takes effect after setData runs again.
		final String currentUid = loginManager.getUid();

		if (!TextUtils.isEmpty(currentUid)) {

			imageView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							// Both branches parse the stored uid as an int, so it must be numeric.
							if (Integer.parseInt(currentUid) == diggUid) {
								Intent intent = new Intent(mContext,
										MyActivity.class);
								mContext.startActivity(intent);
							} else {
								// 通过接口获取他人页面
								MineRequest request = new MineRequest();
								request.doQueryOtherUserHomeMsg(Integer
										.parseInt(currentUid), diggUid,
										new Handler(new Handler.Callback() {

											@Override
											public boolean handleMessage(Message msg) {
												// Only message code 300 is handled, and it is
												// expected to carry the response as a JSON string in
												// msg.obj.
												switch (msg.what) {
												case 300:
													try {
														Object object = msg.obj;
														ObjectMapper mapper = new ObjectMapper();
														Map<String, Object> totalMap = mapper
																.readValue(
																		Util.toString(object),
																		Map.class);

														// Navigation happens only when isSuccess reads "T".
														// Parse or cast failures are printed and the tap
														// does nothing.
														if (Util.toString(
																totalMap.get("isSuccess"))
																.equals("T")) {
															Map<String, Object> dataMap = (Map<String, Object>) totalMap
																	.get("data");

															Intent intent = new Intent(
																	mContext,
																	OtherActivity.class);
															// The cast requires the parsed data map to be
															// Serializable so it can travel as an Intent extra.
															intent.putExtra(
																	"dataMap",
																	(Serializable) dataMap);
															mContext.startActivity(intent);
														}
													} catch (Exception e) {
														e.printStackTrace();
													}
													break;
												default:
													break;
												}

												// Returning false lets the Handler's own
												// handleMessage run after this callback.
												return false;
											}
										}));
							}
						}
					});
		}
	}
}
