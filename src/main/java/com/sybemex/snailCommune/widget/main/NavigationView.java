/*
 * Fills a side navigation view: once the layout is inflated it binds its child views, builds a
 * vertical menu list from two parallel resource arrays of labels and icons, and opens an activity
 * for each tapped row by looking up CLAZZES at the row's position. The header shows the logged-in
 * user's avatar, gender and nickname when showUserInfo is called. Its panel, nickname, settings
 * and invite views route through click handlers; settings and invite send users without a uid to
 * the login screen first. Every navigation goes through the private startActivity helpers, which
 * attach an optional Bundle of extras, and the item click hook is removed when the view leaves the
 * window.
 */
package com.sybemex.snailCommune.widget.main;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.SettingActivity;
import com.sybemex.snailCommune.activity.WebViewActivity;
import com.sybemex.snailCommune.activity.activity.AllActivityActivity;
import com.sybemex.snailCommune.activity.audiocard.MyorOtherVoiceCardActivity;
import com.sybemex.snailCommune.activity.home.InviteFriendActivity;
import com.sybemex.snailCommune.activity.home.NearCarActivity;
import com.sybemex.snailCommune.activity.login.LoginActivity;
import com.sybemex.snailCommune.activity.mine.MyActivity;
import com.sybemex.snailCommune.activity.mine.MyWalletActivity;
import com.sybemex.snailCommune.activity.mine.QRcodeActivity;
import com.sybemex.snailCommune.adapter.NavigationAdapter;
import com.sybemex.snailCommune.fusion.Variable;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.model.navigation.MenuInfo;
import com.sybemex.snailCommune.util.ItemClickSupport;
import com.sybemex.snailCommune.util.Util;
import com.sybemex.snailCommune.widget.CircularImage;
import com.sybemex.snailCommune.widget.RecyclerViewHeader;

import java.util.ArrayList;
import java.util.List;

public class NavigationView extends FrameLayout implements ItemClickSupport.OnItemClickListener{


    @Bind(R.id.menu_navi_recycler_view)
    RecyclerView mRecyclerView;
    @Bind(R.id.menu_recycler_view_header)
    RecyclerViewHeader mRecyclerViewHeader;
    // 头像
    @Bind(R.id.menu_avatar)
    CircularImage mAvatar;
    // nickname
    @Bind(R.id.menu_nickname)
    TextView mNickName;
    // sex
    @Bind(R.id.menu_gender)
    ImageView mGender;
    private NavigationAdapter mAdapter;
    // 要启动的Activity class集合
    private static final Class<?>[] CLAZZES = {MyorOtherVoiceCardActivity.class
            ,AllActivityActivity.class,
            NearCarActivity.class, WebViewActivity.class,
            MyWalletActivity.class,
            WebViewActivity.class,
            QRcodeActivity.class
    };
    private LoginManager loginManager;
    /**
     * Keys for the Bundle extras put in onItemClicked.
     */
    private static final String URL = "url";
    private static final String TAG = "tag";
	/**
	 * Kept from the constructor and used as the Glide load context in showUserInfo; navigation
	 * uses getContext() instead.
	 */
	Context context;
    public NavigationView(Context context) {
        this(context, null);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
		this.context = context;
		loginManager=new LoginManager(context);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding must come after inflation has added the children, and setUpView and
        // populateNavigationMenu use the bound fields, so this order cannot change.
        ButterKnife.bind(this);
        setUpView();
        populateNavigationMenu();
    }

    private void setUpView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        int left = getResources().getDimensionPixelSize(R.dimen.vote_item_height);
        mRecyclerView.addItemDecoration(new Divider(getContext(), left));
        // 设置列表点击事件监听
        ItemClickSupport.addTo(mRecyclerView).setOnItemClickListener(this);
        // The null guard keeps an existing adapter and its items if setUpView runs again.
        if (mAdapter == null) {
            mAdapter = new NavigationAdapter();
        }
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerViewHeader.attachTo(mRecyclerView, true);
    }

    /**
     * 填充导航菜单
     */
    private void populateNavigationMenu() {
        CharSequence[] navItems = getNavigationItems();
        Drawable[] icons = getNavigationIcons();
        List<MenuInfo> menuInfos = new ArrayList<>();
        // Icons are matched to labels by index, so the icon array needs at least as many entries
        // as the label array or icons[i] throws ArrayIndexOutOfBoundsException; extra icons are
        // ignored.
        for (int i = 0; i < navItems.length; i++) {
            CharSequence item = navItems[i];
            Drawable icon = icons[i];
            menuInfos.add(new MenuInfo(item, icon));
        }
        mAdapter.addAll(menuInfos);
    }

    /**
     * 获取导航菜单图标；
     * @return Drawable数组
     */
    private Drawable[] getNavigationIcons() {
        TypedArray array = getResources().obtainTypedArray(R.array.navigation_icons);
        int length = array.length();
        Drawable[] drawables = new Drawable[length];
        for (int i = 0; i < length; i++) {
            // getResourceId returns -1 for an entry that is not a resource reference, so every
            // entry of navigation_icons must be a drawable.
            drawables[i] = getResources().getDrawable(array.getResourceId(i, -1));
        }
        // The TypedArray must be recycled once all ids are read.
        array.recycle();
        return drawables;
    }

    public CharSequence[] getNavigationItems() {
        return getResources().getStringArray(R.array.navigation_menus);
    }

    /**
     * 初始化头像、会员信息
     */
    public void showUserInfo() {
        // Nothing is updated when no uid is stored, so the views keep what they showed before;
        // showDefaultAvatar resets only the avatar.
        if (!Util.isStringEmpty(loginManager.getUid())) {// 已登录
            Glide.with(context).load(loginManager.getHeadImgUrl()).crossFade()
                    .placeholder(R.drawable.default_head)
                    .into(mAvatar);
            // Sex code 2 selects the female icon; any other value, including 0, shows the male
            // icon.
            mGender.setImageResource(loginManager.getSex()==2?
                    R.drawable.female_icon:R.drawable.male_icon);
            String nickname=loginManager.getNickName();
            mNickName.setText(nickname);
        }
    }

    /**
     * 显示默认头像
     */
    public void showDefaultAvatar() {
        mAvatar.setImageResource(R.drawable.default_head);
    }

    @Override
    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
        Bundle bundle = new Bundle();
        // position indexes CLAZZES directly, so the menu must have no more rows than its 7
        // entries. For example, position 5 with uid 42 builds SERVER_WEB_URL +
        // "snailcms/Shop/Index/index.html?uid=42" as the URL extra.
        switch (position) {
            case 3:
                // Row 3 appends the uid as a query parameter and tags the page as shake.
                bundle.putString(URL, Variable.SHAKE_URL + "?uid=" + loginManager.getUid());
                bundle.putString(TAG, "shake");
                startActivity(CLAZZES[position], bundle);
                break;
            case 5:
                StringBuilder sbStr = new StringBuilder();
                sbStr.append(Variable.SERVER_WEB_URL);
                sbStr.append("snailcms/Shop/Index/index.html?uid=").append(loginManager.getUid());
                bundle.putString(URL, sbStr.toString());
                startActivity(CLAZZES[position], bundle);
                break;
            default:
                // All other rows open their class without extras.
                startActivity(CLAZZES[position]);
                break;
        }
    }

    @OnClick({R.id.menu_userInfo_panel, R.id.menu_nickname})
    public void onClickAvatar() {
        startActivity(MyActivity.class);
    }

    @OnClick(R.id.menu_setting)
    public void onClickSetting() {
        redirectActivity(SettingActivity.class);
    }

    @OnClick(R.id.menu_invite)
    public void onClickInvite() {
        redirectActivity(InviteFriendActivity.class);
    }

    private void redirectActivity(Class<?> clazz) {
        // An empty or missing uid means the user is not logged in, so LoginActivity opens instead
        // of clazz.
        if (Util.isStringEmpty(loginManager.getUid())) {
            startActivity(LoginActivity.class);
        } else {
            startActivity(clazz);
        }
    }

    private void startActivity(Class<?> clazz) {
        startActivity(clazz, null);
    }

    private void startActivity(Class<?> clazz, Bundle args) {
        Context context = getContext();
        Intent intent = new Intent(context, clazz);
        if (args != null) {
            intent.putExtras(args);
        }
        // Launched from the view's own context; extras are attached only when args is non-null.
        context.startActivity(intent);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mRecyclerView != null) {
            // Removes the item click support added in setUpView; the null check covers a detach
            // before the views were bound.
            ItemClickSupport.removeFrom(mRecyclerView);
        }
    }
}
