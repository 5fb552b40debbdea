/*
 * Runs the main screen: three tab fragments share one container and a radio group picks which is
 * shown. showTab is the single path for switching; it creates each fragment lazily, hides the
 * others and keeps the checked button in step. After recreation it finds restored fragments by tag
 * and reopens the saved tab. Login state from LoginManager gates the find tab and the startup
 * login, and EventBus events refresh the side menu. Intents are handled both on first creation and
 * on onNewIntent.
 */
package com.sybemex.snailCommune.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.baidu.mobstat.StatService;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.activity.community.CommunityFragment;
import com.sybemex.snailCommune.activity.find.FindFragment;
import com.sybemex.snailCommune.activity.home.ChatRoomListFragment;
import com.sybemex.snailCommune.activity.login.LoginActivity;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.model.events.LoginOutEvent;
import com.sybemex.snailCommune.model.events.RefreshUserInfoEvent;
import com.sybemex.snailCommune.widget.ResideMenu.ResideMenu;
import com.sybemex.snailCommune.widget.main.NavigationView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

/**
 * 主页面: 首页(聊天室)、小区、发现三个标签页, 左侧滑出菜单
 */
public class MainActivity extends BaseActivity {

	/** 登录、注册后进入: 重新加载首页数据和个人信息 */
	public static final String ACTION_RELOAD_HOME_FRAGMENT_DATA = "reload_home_fragment_data";
	/** 推送通知进入: 刷新个人信息 */
	public static final String EXTRA_REFRESH_USER_INFO = "com.sybemex.snailCommune.refreshUserInfo";

	/**
	 * These indices are used in TAB_TAGS, fragments and tabButtons, so their order must match the
	 * order of the buttons built in onCreate.
	 */
	private static final int TAB_HOME = 0;
	private static final int TAB_COMMUNITY = 1;
	private static final int TAB_FIND = 2;
	private static final String[] TAB_TAGS = {"tab_home", "tab_community", "tab_find"};
	private static final String STATE_CURRENT_TAB = "current_tab";

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to the same object, so
	 * an older instance being destroyed cannot clear a newer one.
	 */
	private static MainActivity instance;

	private ResideMenu resideMenu;
	private NavigationView navigationView;
	private RefreshUserInfoListener refreshUserInfoListener;
	private LoginManager loginManager;
	private RadioButton[] tabButtons;
	private final Fragment[] fragments = new Fragment[TAB_TAGS.length];
	/**
	 * -1 means no tab is shown yet, so the first showTab call is not skipped by its equality
	 * check.
	 */
	private int currentTab = -1;

	/**
	 * @return 正在运行的主页面, 没有时为null
	 */
	public static MainActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_main);
		loginManager = new LoginManager(this);

		resideMenu = new ResideMenu(this);
		resideMenu.attachToActivity(this);
		navigationView = resideMenu.getNavigationView();
		// The user info is refreshed each time the menu opens, not only once at startup.
		resideMenu.setMenuListener(new ResideMenu.OnMenuListener() {
			@Override
			public void openMenu() {
				navigationView.showUserInfo();
			}

			@Override
			public void closeMenu() {
			}
		});
		navigationView.showUserInfo();

		tabButtons = new RadioButton[] {(RadioButton) findViewById(R.id.main_tab_home_rb),
				(RadioButton) findViewById(R.id.main_tab_community_rb),
				(RadioButton) findViewById(R.id.main_tab_find_rb)};
		((RadioGroup) findViewById(R.id.main_tab_rg)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			// Finds the index of the checked button by its id; showTab returns at once when that
			// tab is already current.
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < tabButtons.length; i++) {
					if (tabButtons[i].getId() == checkedId) {
						showTab(i);
						break;
					}
				}
			}
		});

		// The fragment manager re-adds the tab fragments itself after recreation, so they are
		// looked up by tag here rather than added again.
		FragmentManager fm = getSupportFragmentManager();
		for (int i = 0; i < TAB_TAGS.length; i++) {
			fragments[i] = fm.findFragmentByTag(TAB_TAGS[i]);
		}
		showTab(savedInstanceState == null ? TAB_HOME : savedInstanceState.getInt(STATE_CURRENT_TAB, TAB_HOME));

		// Registration lets the onEventMainThread methods receive events; it is undone in
		// onDestroy.
		EventBus.getDefault().register(this);
		if (!TextUtils.isEmpty(loginManager.getUid())) {
			loginManager.loginHuanxin(this);
		}
		processIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so a later getIntent returns it and not the one that first started
		// the activity.
		setIntent(intent);
		processIntent(intent);
	}

	private void processIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		if (ACTION_RELOAD_HOME_FRAGMENT_DATA.equals(intent.getAction())) {
			// Checking the home button fires the radio group listener, which calls
			// showTab(TAB_HOME) when another tab was showing.
			tabButtons[TAB_HOME].setChecked(true);
			loginManager.getMyHomePageInfo();
			loginManager.loadChannelList(true, false);
		} else if (intent.getBooleanExtra(EXTRA_REFRESH_USER_INFO, false)) {
			loginManager.getMyHomePageInfo();
		}
	}

	private void showTab(int index) {
		if (index == currentTab) {
			return;
		}
		// Without a uid the find tab opens LoginActivity and re-checks the previous button, or
		// home when none was shown. For example, with currentTab 1 the re-check calls showTab(1),
		// which returns at the equality check.
		if (index == TAB_FIND && TextUtils.isEmpty(loginManager.getUid())) {
			startActivity(new Intent(this, LoginActivity.class));
			tabButtons[currentTab < 0 ? TAB_HOME : currentTab].setChecked(true);
			return;
		}
		// Every existing fragment except the target is hidden in the same transaction, so only one
		// tab is visible at a time.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			if (i != index && fragments[i] != null) {
				transaction.hide(fragments[i]);
			}
		}
		if (fragments[index] == null) {
			fragments[index] = createTab(index);
			// Adding with its tag lets the lookup in onCreate find this fragment after the
			// activity is recreated.
			transaction.add(R.id.main_container, fragments[index], TAB_TAGS[index]);
		} else {
			transaction.show(fragments[index]);
		}
		// A plain commit throws IllegalStateException after onSaveInstanceState; this variant
		// still commits, accepting that the change may not be saved.
		transaction.commitAllowingStateLoss();
		// Set before the button is checked below, so the listener's repeated call to showTab
		// returns at the equality check.
		currentTab = index;

		for (int i = 0; i < tabButtons.length; i++) {
			tabButtons[i].setTextColor(getResources().getColor(i == index ? R.color.gray_bg : R.color.font_gray));
		}
		// Needed when the switch did not come from a tap, for example the restored tab in
		// onCreate.
		if (!tabButtons[index].isChecked()) {
			tabButtons[index].setChecked(true);
		}
	}

	/**
	 * Any index other than community or find gives the home fragment.
	 */
	private Fragment createTab(int index) {
		switch (index) {
		case TAB_COMMUNITY:
			return new CommunityFragment();
		case TAB_FIND:
			return FindFragment.newInstance();
		default:
			return ChatRoomListFragment.newInstance();
		}
	}

	public ResideMenu getResideMenu() {
		return resideMenu;
	}

	/**
	 * Only one listener is held; setting another replaces it, and it is called after each
	 * RefreshUserInfoEvent.
	 */
	public void setRefreshUserInfoListener(RefreshUserInfoListener refreshUserInfoListener) {
		this.refreshUserInfoListener = refreshUserInfoListener;
	}

	/**
	 * EventBus delivers these by the onEventMainThread method name, on the main thread.
	 */
	public void onEventMainThread(RefreshUserInfoEvent event) {
		navigationView.showUserInfo();
		if (refreshUserInfoListener != null) {
			refreshUserInfoListener.onRefreshUserInfo();
		}
	}

	public void onEventMainThread(LoginOutEvent event) {
		navigationView.showDefaultAvatar();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_CURRENT_TAB, currentTab);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		MobclickAgent.onPause(this);
	}

	@Override
	public void onBackPressed() {
		// Back closes an open side menu first; only with the menu closed does it go to quitToast.
		if (resideMenu.isOpened()) {
			resideMenu.closeMenu();
		} else {
			quitToast(this);
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 * 个人信息刷新后回调
	 */
	public interface RefreshUserInfoListener {
		void onRefreshUserInfo();
	}
}
