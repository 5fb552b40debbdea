/*
 * Shows a menu of feature rows plus a header avatar, and opens the matching screen when one is
 * tapped. onAttach keeps the host activity as the context and, when the host is MainActivity,
 * registers a listener that reloads the avatar. onActivityCreated wires every row and both header
 * icons to this fragment's onClick. onResume reloads the avatar and starts MobclickAgent page
 * tracking, which onPause ends. onClick routes by view id; every entry except the video row first
 * checks for a non-empty uid from LoginManager and opens LoginActivity when it is empty.
 */
package com.sybemex.snailCommune.activity.find;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.WebViewActivity;
import com.sybemex.snailCommune.activity.base.BaseFragment;
import com.sybemex.snailCommune.activity.home.NearCarActivity;
import com.sybemex.snailCommune.activity.illegal.SearchIllegalActivity;
import com.sybemex.snailCommune.activity.login.LoginActivity;
import com.sybemex.snailCommune.activity.main.MainActivity;
import com.sybemex.snailCommune.activity.video.VideoListActivity;
import com.sybemex.snailCommune.fusion.Variable;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.logic.PicManager;
import com.sybemex.snailCommune.util.Util;
import com.sybemex.snailCommune.widget.ResideMenu.ResideMenu;
import com.umeng.analytics.MobclickAgent;

public class FindFrament extends BaseFragment {

	LinearLayout dynamic_ll;
	LinearLayout illegal_ll;
	LinearLayout video_ll;
	LinearLayout near_ll;
	LinearLayout shake_ll;
	ResideMenu resideMenu;
	Context mContext;
	LinearLayout exchange_ll;
	ImageView headLeftIV;

	@Override
	public void onAttach(Activity activity) {
		// Set before anything else so that showHeadImg and onClick can build LoginManager
		// instances and intents from it.
		mContext = activity;
		super.onAttach(activity);
		if (activity instanceof MainActivity) {
			((MainActivity) activity) .setRefreshUserInfoListener(new MainActivity.RefreshUserInfoListener() {
				
				@Override
				public void onRefreshUserInfo() {
					// Reloads the avatar whenever MainActivity signals a user-info refresh,
					// without waiting for the next onResume.
					showHeadImg();
				}
			});
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_find, container, false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView runs here rather than in onCreateView because it reads views through getView(),
		// which is only set once onCreateView has returned.
		initView();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume picks up any change to the stored uid or head image URL made
		// while another screen was in front.
		showHeadImg();
		// The page key is the class's simple name, and onPause must end the same key so the start
		// and end calls pair up.
		MobclickAgent.onPageStart(FindFrament.class.getSimpleName());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(FindFrament.class.getSimpleName());
	}

	private void initView() {
		// Kept as a field because showHeadImg updates this image again after setup.
		headLeftIV = (ImageView) getView().findViewById(R.id.headLeftIV);
		headLeftIV.setOnClickListener(this);
		getView().findViewById(R.id.headLeftMoreIV).setOnClickListener(this);
		// Fetched from the host once; the header branch of onClick opens this menu.
		resideMenu = ((MainActivity)getActivity()).getResideMenu();
		
		dynamic_ll = (LinearLayout) getView().findViewById(R.id.dynamic_ll);
		dynamic_ll.setOnClickListener(this);
		near_ll = (LinearLayout) getView().findViewById(R.id.near_ll);
		near_ll.setOnClickListener(this);
		illegal_ll = (LinearLayout) getView().findViewById(R.id.illegal_ll);
		illegal_ll.setOnClickListener(this);
		video_ll = (LinearLayout) getView().findViewById(R.id.video_ll);
		video_ll.setOnClickListener(this);
		shake_ll = (LinearLayout) getView().findViewById(R.id.shake_ll);
		shake_ll.setOnClickListener(this);
		exchange_ll=(LinearLayout) getView().findViewById(R.id.exchange_ll);
		exchange_ll.setOnClickListener(this);
	}
	
	/**
	 * Falls back to default_head when either the uid or the head URL is empty, so a user with uid
	 * "12" but no URL still sees the default image; otherwise PicManager loads the URL, with
	 * default_head also passed.
	 */
	private void showHeadImg() {
		LoginManager loginManager = new LoginManager(mContext);
		if (TextUtils.isEmpty(loginManager.getUid()) || TextUtils.isEmpty(loginManager.getHeadImgUrl())) {
			headLeftIV.setImageResource(R.drawable.default_head);
		} else {
			PicManager.loadImage(headLeftIV, loginManager.getHeadImgUrl(), R.drawable.default_head);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onClick(View v) {
		// BaseFragment's click handling runs first for every click, before the routing below.
		super.onClick(v);
		// A new LoginManager is built on each click, so the uid check reads the stored value at
		// click time rather than a cached copy.
		LoginManager loginManager = new LoginManager(mContext);
		// The empty Intent is only a default; every handled branch replaces it before starting an
		// activity.
		Intent intent = new Intent();
		switch (v.getId()) {
		// Both header icons share one branch: a logged-out user is sent to login, and a logged-in
		// user gets the reside menu.
		case R.id.headLeftIV:
		case R.id.headLeftMoreIV:
			if (Util.isStringEmpty(loginManager.getUid())) {
				intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
			} else {
				resideMenu.openMenu(0);
			}
			break;
		case R.id.dynamic_ll:
			if (Util.isStringEmpty(loginManager.getUid())) {
				intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(mContext, CardFriendActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.near_ll:
			if (Util.isStringEmpty(loginManager.getUid())) {
				intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(mContext, NearCarActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.illegal_ll:
			if (Util.isStringEmpty(loginManager.getUid())) {
				intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(mContext, SearchIllegalActivity.class);
				startActivity(intent);
			}
			break;
			
		// The video list is the only entry that opens without a login check.
		case R.id.video_ll:
			intent = new Intent(mContext, VideoListActivity.class);
			startActivity(intent);
			break;
		case R.id.shake_ll:
			if (Util.isStringEmpty(loginManager.getUid())) {
				intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(mContext, WebViewActivity.class);
				Bundle bundle = new Bundle();
				// The uid is appended as a query string, so uid "42" gives SHAKE_URL + "?uid=42";
				// the "shake" tag is passed to WebViewActivity as well.
				bundle.putString("url", Variable.SHAKE_URL + "?uid=" + new LoginManager(mContext).getUid());
				bundle.putString("tag", "shake");
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		case R.id.exchange_ll:
			if (Util.isStringEmpty(loginManager.getUid())) {
				intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(mContext, WebViewActivity.class);
				Bundle bundle=new Bundle();
				// The shop page path is appended to SERVER_WEB_URL with the uid as a query
				// parameter; unlike the shake branch, no "tag" extra is added.
				bundle.putString("url", Variable.SERVER_WEB_URL + "snailcms/Shop/Index/index.html?uid=" + new LoginManager(mContext).getUid());
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;

		}
	}
}
