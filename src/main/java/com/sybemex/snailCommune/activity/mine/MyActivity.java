/*
 * Shows the signed-in user's own profile page: a photo banner, sex, age, constellation, car,
 * signature, follow and fan counts, an info block and tags, all read from a LoginManager. onCreate
 * inflates and binds the views, wires click and scroll listeners, then asks the LoginManager for
 * home page info. showUserInfo redraws the whole page from the manager's stored values on every
 * onResume and whenever a RefreshUserInfoEvent arrives. Scrolling crossfades two title bar
 * backgrounds against the banner height, and clicks open the edit, follow list, fan list, topic
 * and activity screens.
 */
package com.sybemex.snailCommune.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.activity.main.MainActivity;
import com.sybemex.snailCommune.entity.Banner;
import com.sybemex.snailCommune.entity.BannerInfo;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.model.events.RefreshUserInfoEvent;
import com.sybemex.snailCommune.util.DensityUtil;
import com.sybemex.snailCommune.util.ListUtil;
import com.sybemex.snailCommune.util.Util;
import com.sybemex.snailCommune.widget.CircularImage;
import com.sybemex.snailCommune.widget.ObservableView.ObservableScrollView;
import com.sybemex.snailCommune.widget.ObservableView.ObservableScrollViewCallbacks;
import com.sybemex.snailCommune.widget.ObservableView.ScrollState;
import com.sybemex.snailCommune.widget.ObservableView.ScrollUtils;
import com.sybemex.snailCommune.widget.TagView;
import com.sybemex.snailCommune.widget.community.CyclePlayView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * EventBus registration is tied to onStart and onStop, so refresh events only reach the page while
 * it is visible.
 */
public class MyActivity extends BaseActivity {
    /**
     * Tab index values passed as the index extra to CarFriendActivity: ATTENT for the follow list,
     * FANS for the fan list.
     */
    public static final int ATTENT = 0;
    public static final int FANS = 1;
    /**
     * Fields below are filled by the generated binder after ButterKnife.bind and must stay
     * non-private for it to assign them.
     */
    @Bind(R.id.photo_banner)
    CyclePlayView photoBanner;
    @Bind(R.id.complete_info_txt)
    TextView completeInfoTxt;
    @Bind(R.id.complete_info_ll)
    LinearLayout completeInfoLl;
    @Bind(R.id.head_img)
    CircularImage headImg;
    @Bind(R.id.sex_img)
    ImageView sexImg;
    @Bind(R.id.age_txt)
    TextView ageTxt;
    @Bind(R.id.sex_ll)
    LinearLayout sexLl;
    @Bind(R.id.horoscope_txt)
    TextView horoscopeTxt;
    @Bind(R.id.car_txt)
    TextView carTxt;
    @Bind(R.id.car_auth_img)
    ImageView carAuthImg;
    @Bind(R.id.car_ll)
    LinearLayout carLl;
    @Bind(R.id.sign_txt)
    TextView signTxt;
    @Bind(R.id.attent_txt)
    TextView attentTxt;
    @Bind(R.id.fans_txt)
    TextView fansTxt;
    @Bind(R.id.topic_txt)
    TextView topicTxt;
    @Bind(R.id.activity_txt)
    TextView activityTxt;
    @Bind(R.id.tag_view)
    TagView tagView;
    @Bind(R.id.tag_ll)
    LinearLayout tagLl;
    @Bind(R.id.scrollView)
    ObservableScrollView scrollView;
    @Bind(R.id.top_green_bg)
    View topGreenBg;
    @Bind(R.id.top_black_bg)
    View topBlackBg;
    @Bind(R.id.back_img)
    ImageView backImg;
    @Bind(R.id.titleTV)
    TextView titleTV;
    @Bind(R.id.rightTV)
    TextView rightTV;
    @Bind(R.id.info_ll)
    LinearLayout infoLl;

    /**
     * Holds this activity; used for intents, strings and dp conversion.
     */
    Context mContext;
    /**
     * Source of every value this page shows; created once per activity in onCreate.
     */
    LoginManager loginManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before ButterKnife.bind, otherwise the required view lookups
        // fail.
        setContentView(R.layout.activity_my);
        mContext = this;
        loginManager = new LoginManager(this);
        ButterKnife.bind(this);
        // initView and init dereference bound fields, so they must run after bind.
        initView();
        init();
        loginManager.getMyHomePageInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redrawing here means edits made on another screen appear when the user returns.
        showUserInfo();
        StatService.onResume(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration is undone in onStop so each start and stop pair stays balanced.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
        MobclickAgent.onPause(this);
    }

    private void init() {
        // Crossfades the title bar between a black and a green background as the banner scrolls
        // out of view.
        scrollView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
                // Example with a banner 400 px high: scrollY 300 gives black alpha 2 - 2 * 0.75 =
                // 0.5 and green alpha 0.75 * 2 - 1 = 0.5. At scrollY 200 black is 1 and green is
                // 0, and at 400 black is 0 and green is 1, so the fade is linear over the banner's
                // lower half.
                float height = photoBanner.getMeasuredHeight();
                if (scrollY >= height / 2 && scrollY <= height) {
                    ViewHelper.setAlpha(topBlackBg, ScrollUtils.getFloat(2 - 2 * ((float) scrollY / height), 0, 1));
                    ViewHelper.setAlpha(topGreenBg, ScrollUtils.getFloat(((float) scrollY / height) * 2 - 1, 0, 1));
                } else if (scrollY < height / 2) {
                    ViewHelper.setAlpha(topBlackBg, 1);
                    ViewHelper.setAlpha(topGreenBg, 0);
                } else if (scrollY > height) {
                    ViewHelper.setAlpha(topBlackBg, 0);
                    ViewHelper.setAlpha(topGreenBg, 1);
                }
            }

            @Override
            public void onDownMotionEvent() {

            }

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {

            }
        });
    }

    /**
     * Clicks on these views all go to this activity's onClick, which dispatches on view id.
     */
    private void initView() {
        backImg.setOnClickListener(this);
        completeInfoLl.setOnClickListener(this);
        rightTV.setText("编辑");
        rightTV.setOnClickListener(this);
        attentTxt.setOnClickListener(this);
        fansTxt.setOnClickListener(this);
        topicTxt.setOnClickListener(this);
        activityTxt.setOnClickListener(this);

    }

    /**
     * Pulls every displayed value from loginManager and sets both visibility and content, so it
     * can run repeatedly and leaves no stale rows behind.
     */
    private void showUserInfo() {
        titleTV.setText(loginManager.getNickName());
        // The default image is set before parsing, so the banner still shows it if the gallery
        // JSON fails to parse.
        photoBanner.setDefaultBanner(R.drawable.default_my_photo);
        ObjectMapper mapper = new ObjectMapper();
        try {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            // The gallery is a JSON array of objects; setBannerData reads each object's picUrl. An
            // empty string goes straight to the empty-list path without parsing.
            if (!TextUtils.isEmpty(loginManager.getUserGallery())) {
                list = mapper.readValue(loginManager.getUserGallery(), List.class);
                setBannerData(list);
            } else {
                setBannerData(new ArrayList<Map<String, Object>>());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The hint shows only when completeness lies strictly between 0 and 100; for example 60
        // shows it, while 0 and 100 hide it.
        if (loginManager.getUserProfileProp() < 100 && loginManager.getUserProfileProp() > 0) {
            completeInfoLl.setVisibility(View.VISIBLE);
            completeInfoLl.setOnClickListener(this);
            completeInfoTxt.setText(mContext.getString(R.string.user_info_uncomplete_tip, loginManager.getUserProfileProp()));
        } else {
            completeInfoLl.setVisibility(View.GONE);
        }
        Glide.with(this).load(loginManager.getHeadImgUrl()).crossFade().placeholder(R.drawable.default_head).into(headImg);
        // RoundRectShape takes eight values, an x and y radius for each of the four corners; all
        // are 5 dp converted to pixels.
        int radius = DensityUtil.dipToPixels(mContext, 5);
        float[] outerR = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        // Sex value 2 selects the woman icon and the pink fill, and any other value selects the
        // man icon and the blue fill.
        sexImg.setImageResource(loginManager.getSex() == 2 ? R.drawable.my_woman_icon : R.drawable.my_man_icon);
        ageTxt.setText(loginManager.getAge());
        sexLl.setVisibility(View.VISIBLE);
        // Each badge gets its own ShapeDrawable, because one drawable shared across views would
        // share its paint color.
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(outerR, null,
                null));
        shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
        shapeDrawable.getPaint().setColor(loginManager.getSex() == 2 ? 0xffff85ad : 0xff2292d2);
        sexLl.setBackgroundDrawable(shapeDrawable);
        if (TextUtils.isEmpty(loginManager.getConstellation())) {
            horoscopeTxt.setVisibility(View.GONE);
        } else {
            horoscopeTxt.setVisibility(View.VISIBLE);
            horoscopeTxt.setText(loginManager.getConstellation());
            shapeDrawable = new ShapeDrawable(new RoundRectShape(outerR, null,
                    null));
            shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
            shapeDrawable.getPaint().setColor(0xffffb071);
            horoscopeTxt.setBackgroundDrawable(shapeDrawable);
        }
        if (TextUtils.isEmpty(loginManager.getCarInfo())) {
            carLl.setVisibility(View.GONE);
        } else {
            try {
                // Car info is a JSON object; modelName becomes the row text, and authStatus equal
                // to "2" shows the verified icon. A parse IOException hides the whole car row.
                Map<String, Object> carInfo = mapper.readValue(loginManager.getCarInfo(), Map.class);
                carTxt.setText(Util.toString(carInfo.get("modelName")));
                carAuthImg.setVisibility(Util.toString(carInfo.get("authStatus")).equals("2") ? View.VISIBLE : View.GONE);
                carLl.setVisibility(View.VISIBLE);
                shapeDrawable = new ShapeDrawable(new RoundRectShape(outerR, null,
                        null));
                shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
                shapeDrawable.getPaint().setColor(0xff9eaaba);
                carLl.setBackgroundDrawable(shapeDrawable);
            } catch (IOException e) {
                e.printStackTrace();
                carLl.setVisibility(View.GONE);
            }
        }
        signTxt.setText(TextUtils.isEmpty(loginManager.getSign()) ? getString(R.string.default_sign) : loginManager.getSign());
        attentTxt.setText("关注 " + loginManager.getAttentionCount());
        fansTxt.setText("粉丝 " + loginManager.getFansCount());
        topicTxt.setText("话题 " + loginManager.getTopicCount());
        activityTxt.setText("活动 " + loginManager.getActivityCount());
        // Six info rows in layout order; the last two each join a province and a city into one
        // string.
        String[] infoArray = new String[]{
                loginManager.getFrequentAddress(),
                loginManager.getProfession(),
                loginManager.getCompany(),
                loginManager.getSchool(),
                loginManager.getHomeProvince() + loginManager.getHomeCity(),
                loginManager.getProvince() + loginManager.getCity(),
        };
        boolean[] isEmpty = new boolean[infoArray.length];
        for (int i = 0; i < infoArray.length; i++) {
            isEmpty[i] = TextUtils.isEmpty(infoArray[i]);
        }
        // When all six entries are empty the whole info block is hidden and no row lookup runs.
        if (isEmpty[0] && isEmpty[1] && isEmpty[2] && isEmpty[3]
                && isEmpty[4] && isEmpty[5]) {
            infoLl.setVisibility(View.GONE);
        } else {
            infoLl.setVisibility(View.VISIBLE);
            if (infoArray.length > 0) {
                for (int i = 0; i < infoArray.length; i++) {
                    try {
                        // Row views are named info_ll_N / info_txt_N / info_divider_N and looked up by name
                        Field viewField = R.id.class.getField("info_ll_" + (i + 1));
                        // The field is static, so getInt ignores the R.id instance it is given;
                        // the int read is the resource id.
                        final LinearLayout ll = (LinearLayout) findViewById(viewField.getInt(new R.id()));
                        viewField = R.id.class.getField("info_txt_" + (i + 1));
                        final TextView txt = (TextView) findViewById(viewField.getInt(new R.id()));
                        if (isEmpty[i]) {
                            ll.setVisibility(View.GONE);
                        } else {
                            ll.setVisibility(View.VISIBLE);
                            txt.setText(infoArray[i]);
                            // Only the first row is checked. The check is posted so it runs after
                            // layout, when getLineCount is known: wrapped text aligns left and
                            // single-line text aligns right.
                            if (i == 0) {
                                txt.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (txt.getLineCount() > 1) {
                                            txt.setGravity(Gravity.LEFT);
                                        } else {
                                            txt.setGravity(Gravity.RIGHT);
                                        }
                                    }
                                });
                            }
                        }
                        // The last row has no divider, so dividers run from info_divider_1 to
                        // info_divider_5.
                        if (i < infoArray.length - 1) {
                            viewField = R.id.class.getField("info_divider_" + (i + 1));
                            boolean firstNotEmpty = false;
                            // firstNotEmpty ends true if any later row has text; once it is true
                            // the else branch keeps it true.
                            for (int j = i + 1; j < infoArray.length; j++) {
                                if (firstNotEmpty == false && isEmpty[j]) {
                                    firstNotEmpty = false;
                                } else {
                                    firstNotEmpty = true;
                                }
                            }
                            // A divider shows only under a row that has text and has another row
                            // with text somewhere below it. For example, with rows 1 and 4 filled,
                            // divider 1 shows, divider 4 hides, and dividers 2 and 3 hide because
                            // their rows are empty.
                            if (isEmpty[i] || !firstNotEmpty) {
                                findViewById(viewField.getInt(new R.id())).setVisibility(View.GONE);
                            } else {
                                findViewById(viewField.getInt(new R.id())).setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        if (TextUtils.isEmpty(loginManager.getLabels())) {
            tagLl.setVisibility(View.GONE);
        } else {
            try {
                // Labels are a JSON array of objects whose labelName values become the tag texts;
                // any failure while parsing or reading hides the tag row.
                List<Map> tagList = mapper.readValue(loginManager.getLabels(), List.class);
                List<String> tmpList = new ArrayList<String>();
                for (Map map : tagList) {
                    tmpList.add(map.get("labelName").toString());
                }
                tagView.setData(tmpList);
                tagLl.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
                tagLl.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; ids not listed here fall through to the empty
        // default.
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            // The edit button and the incomplete-profile hint both open the profile editor.
            case R.id.rightTV:
            case R.id.complete_info_ll:
                intent = new Intent(mContext, EditProfileActivity.class);
                startActivity(intent);
                break;
            case R.id.attent_txt:
                jumpCarFriendActivity(ATTENT);
                break;
            case R.id.fans_txt:
                jumpCarFriendActivity(FANS);
                break;
            case R.id.topic_txt:
                startActivity(new Intent(this, MyTopicActivity.class));
                break;
            case R.id.activity_txt:
                Intent activityintent = new Intent(this, MyActivityActivity.class);
                startActivity(activityintent);
                break;
            case R.id.back_img:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the follow or fan list; index selects the tab and the current counts are passed along.
     * Integer.parseInt throws NumberFormatException if the stored uid is not a decimal integer.
     */
    public void jumpCarFriendActivity(int index) {
        Intent intent = new Intent(mContext, CarFriendActivity.class);
        intent.putExtra("index", index);
        intent.putExtra("uid", Integer.parseInt(loginManager.getUid()));
        intent.putExtra("attention", loginManager.getAttentionCount());
        intent.putExtra("fans", loginManager.getFansCount());
        startActivity(intent);
    }

    /**
     * Builds one Banner per gallery entry with the default photo as its fallback image. An empty
     * list instead gives the banner a fresh BannerInfo and the default picture; otherwise the list
     * is passed with an interval of 5000.
     */
    private void setBannerData(List<Map<String, Object>> list) {
        BannerInfo bannerInfo = new BannerInfo();
        List<Banner> bannerList = new ArrayList<Banner>();
        for (int i = 0; i < list.size(); i++) {
            Banner info = new Banner();
            info.imgUrl = (String) list.get(i).get("picUrl");
            info.defaultImgId = R.drawable.default_my_photo;
            bannerList.add(info);
        }
        if (ListUtil.isEmpty(list)) {
            photoBanner.setDefaultBanner(R.drawable.default_my_photo);
            photoBanner.setData(getSupportFragmentManager(), new BannerInfo());
        } else {
            bannerInfo.bannerData = bannerList;
            bannerInfo.interval = 5000;
            photoBanner.setData(getSupportFragmentManager(), bannerInfo);
        }
    }

    @Override
    protected void onDestroy() {
        // When no MainActivity instance exists, it is started with CLEAR_TOP and NEW_TASK before
        // this activity finishes, so leaving this page leads back to the main screen.
        if (MainActivity.getInstance() == null) {
            Intent i = new Intent(mContext, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
        super.onDestroy();
    }

    /**
     * EventBus calls onEventMainThread methods on the UI thread, so showUserInfo can update views
     * directly here.
     */
    public void onEventMainThread(RefreshUserInfoEvent event) {
        showUserInfo();
    }
}
