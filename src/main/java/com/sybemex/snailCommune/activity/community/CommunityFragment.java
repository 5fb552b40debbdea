/*
 * Hosts the community tab. A two-button title bar switches between ChannelFragment and
 * NewestFragment inside fl_community_content, and the avatar button opens either the login screen
 * or the ResideMenu of the host MainActivity. The child fragments are created once in initialize.
 * Each is added to the child manager when first shown and is hidden and shown after that. While
 * the channel page is in front, turnIgnoreView registers its banner view as ignored by the reside
 * menu, and clears the list otherwise. Visibility, resume and pause callbacks record page
 * statistics and refresh the avatar, which also reloads on a RefreshUserInfoEvent from EventBus.
 */
package com.sybemex.snailCommune.activity.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseLazyFragment;
import com.sybemex.snailCommune.activity.login.LoginActivity;
import com.sybemex.snailCommune.activity.main.MainActivity;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.model.events.RefreshUserInfoEvent;
import com.sybemex.snailCommune.util.Util;
import com.sybemex.snailCommune.widget.CircularImage;
import com.sybemex.snailCommune.widget.ResideMenu.ResideMenu;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;

/** 小区 */
public class CommunityFragment extends BaseLazyFragment {
	private RadioGroup mTitleRadioGroup;

	private CircularImage headLeftIV;

	/**
	 * Index 0 is the channel page and index 1 the newest page. showFragment, onVisible and
	 * turnIgnoreView rely on this order, and they need initialize to have run first.
	 */
	private Fragment[] arrFragment;

	private RadioButton[] arrRadioBtn;

	private ResideMenu resideMenu;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be MainActivity, or this cast throws ClassCastException; resideMenu can
		// still end up null, which turnIgnoreView checks.
		resideMenu = ((MainActivity) this.getActivity()).getResideMenu();
	}

	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_community, container, false);
		// Registered here and unregistered in onDestroyView, so events arrive only while the view
		// exists.
		EventBus.getDefault().register(CommunityFragment.this);
		return view;
	}

	@Override
	protected void initData() {
		// getView() must be non-null here, so this relies on initViews having already returned the
		// layout.
		initialize(getView());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Statistics start here only while the base class marks the fragment visible, and onPause
		// ends them under the same condition, so starts and ends stay paired.
		if (isVisible) {
			turnIgnoreView(true);
			showHeadImg();
			StatService.onPageStart(this.getActivity(), CommunityFragment.class.getSimpleName());
			MobclickAgent.onPageStart(CommunityFragment.class.getSimpleName());
		}
	}

	@Override
	protected void onVisible() {
		super.onVisible();
		if (isResumed()) {
			showHeadImg();
		}

		// The channel page being in front is the only case where the banner should be ignored by
		// the reside menu.
		if (!arrFragment[0].isHidden()) {
			turnIgnoreView(true);
		} else {
			turnIgnoreView(false);
		}

		StatService.onPageStart(this.getActivity(), CommunityFragment.class.getSimpleName());
		MobclickAgent.onPageStart(CommunityFragment.class.getSimpleName());
	}

	@Override
	protected void onInvisible() {
		super.onInvisible();
		turnIgnoreView(false);
		StatService.onPageEnd(this.getActivity(), CommunityFragment.class.getSimpleName());
		MobclickAgent.onPageEnd(CommunityFragment.class.getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		if (isVisible) {
			StatService.onPageEnd(this.getActivity(), CommunityFragment.class.getSimpleName());
			MobclickAgent.onPageEnd(CommunityFragment.class.getSimpleName());
		}
	}

	private void initialize(View view) {
		arrRadioBtn = new RadioButton[2];
		arrRadioBtn[0] = (RadioButton) view.findViewById(R.id.radiobtn_channel);
		arrRadioBtn[1] = (RadioButton) view.findViewById(R.id.radiobtn_newest);

		arrFragment = new Fragment[2];
		arrFragment[0] = new ChannelFragment();
		arrFragment[1] = new NewestFragment();

		headLeftIV = (CircularImage) view.findViewById(R.id.headLeftIV);

		headLeftIV.setOnClickListener(mImgLeftClickListener);
		view.findViewById(R.id.headLeftMoreIV).setOnClickListener(mImgLeftClickListener);

		mTitleRadioGroup = (RadioGroup) view.findViewById(R.id.radiogroup_title);
		mTitleRadioGroup.setOnCheckedChangeListener(mChangeListener);

		// Only the channel page is added now; the newest page is added on its first selection in
		// showFragment.
		FragmentTransaction fTransaction = getChildFragmentManager().beginTransaction();

		fTransaction.add(R.id.fl_community_content, arrFragment[0]);

		fTransaction.commit();

		// If this changes the checked state, mChangeListener sets the text colors and runs
		// showFragment(1, 0). Because the newest page is not added yet, nothing is committed and
		// only the ignored view is updated.
		arrRadioBtn[0].setChecked(true);
	}

	private void showHeadImg() {
		LoginManager loginManager = new LoginManager(this.getActivity());
		// A remote avatar is loaded only when both a uid and an image URL exist. The default head
		// shows as the placeholder while loading, and whenever either value is missing.
		if (!TextUtils.isEmpty(loginManager.getUid()) && !TextUtils.isEmpty(loginManager.getHeadImgUrl())) {
			Glide.with(this).load(loginManager.getHeadImgUrl()).crossFade().placeholder(R.drawable.default_head).into(headLeftIV);
		} else {
			headLeftIV.setImageResource(R.drawable.default_head);
		}
	}

	private RadioGroup.OnCheckedChangeListener mChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.radiobtn_channel:
				setRadioTextColor(0);
				showFragment(1, 0);
				break;
			case R.id.radiobtn_newest:
				setRadioTextColor(1);
				showFragment(0, 1);
				break;
			default:
				break;
			}
		}
	};

	private void setRadioTextColor(int position) {
		for (int i = 0; i < arrRadioBtn.length; i++) {
			if (position == i) {
				// The selected button gets gray_bg and the other gets font_gray.
				arrRadioBtn[i].setTextColor(this.getResources().getColor(R.color.gray_bg));
			} else {
				arrRadioBtn[i].setTextColor(this.getResources().getColor(R.color.font_gray));
			}
		}
	}

	/**
	 * Nothing is committed unless the page being left is already added. Example: the first switch
	 * to newest, showFragment(0, 1), adds NewestFragment and hides ChannelFragment in one
	 * transaction. Switching back, showFragment(1, 0), shows the channel page and hides newest.
	 */
	private void showFragment(int fromposition, int toposition) {
		FragmentTransaction fTransaction = getChildFragmentManager().beginTransaction();

		if (arrFragment[fromposition].isAdded()) {
			if (!arrFragment[toposition].isAdded()) {
				fTransaction.add(R.id.fl_community_content, arrFragment[toposition]).hide(arrFragment[fromposition]).commit();
			} else {
				fTransaction.show(arrFragment[toposition]).hide(arrFragment[fromposition]).commit();
			}
		}

		// The ignored banner is changed only while this fragment is shown; onVisible sets it again
		// when the fragment returns.
		if (!isHidden()) {
			if (toposition == 0) {
				turnIgnoreView(true);
			} else {
				turnIgnoreView(false);
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 通过反射清空mChildFragmentManager
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Sets the support Fragment's private mChildFragmentManager field to null after
			// detaching. If the field cannot be found or set, the exception is rethrown as a
			// RuntimeException, which crashes the detach.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 若当前是频道则要忽略轮播图
	 */
	public void turnIgnoreView(boolean open) {
		// Turning it off clears every ignored view of the menu, not only the banner.
		if (resideMenu != null) {
			if (open && arrFragment[0] != null) {
				resideMenu.addIgnoredView(((ChannelFragment) arrFragment[0]).getBannerView());
			} else {
				resideMenu.clearIgnoredViewList();
			}
		}
	}

	/**
	 * EventBus calls methods with this name on the main thread. The avatar reloads here only while
	 * the fragment is resumed and not hidden; otherwise onResume or onVisible refreshes it later.
	 */
	public void onEventMainThread(RefreshUserInfoEvent event) {
		if (isResumed() && !isHidden()) {
			showHeadImg();
		}
	}

	private View.OnClickListener mImgLeftClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			LoginManager loginManager = new LoginManager(CommunityFragment.this.getActivity());
			// No saved uid means nobody is logged in, so the tap opens LoginActivity; otherwise it
			// opens the left side of the reside menu.
			if (Util.isStringEmpty(loginManager.getUid())) {
				Intent intent = new Intent();
				intent.setClass(CommunityFragment.this.getActivity(), LoginActivity.class);
				startActivity(intent);
			} else {
				resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
			}
		}
	};
}
