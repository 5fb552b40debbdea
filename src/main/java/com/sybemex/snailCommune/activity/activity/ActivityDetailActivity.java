/*
 * Shows one activity's details: onCreate sets up the header image and title bar, and each onResume
 * sends queryActivityById, whose handler fills the name, fee, status, time, head count, address
 * and the enroll button state from the server's JSON. On first window focus the measured header
 * height sizes a three-tab pager (description, comments, enrollments), and onScrollChanged,
 * translateTab and propagateScroll keep the header, tab strip and every live tab at one shared
 * scroll offset. Enroll clicks either call the enroll request directly or open EnrollActivity, and
 * the enroll handler then reloads the details and shows a result dialog. Share results come back
 * through a listener registered in onCreate and removed in onDestroy.
 */
package com.sybemex.snailCommune.activity.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.activity.login.LoginActivity;
import com.sybemex.snailCommune.fusion.Variable;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.service.request.ActivityRequest;
import com.sybemex.snailCommune.util.ShareUtil;
import com.sybemex.snailCommune.util.Util;
import com.sybemex.snailCommune.widget.ActivityPayResultDialog;
import com.sybemex.snailCommune.widget.ObservableView.CacheFragmentStatePagerAdapter;
import com.sybemex.snailCommune.widget.ObservableView.FlexibleSpaceWithImageBaseFragment;
import com.sybemex.snailCommune.widget.ObservableView.ScrollUtils;
import com.sybemex.snailCommune.widget.ObservableView.Scrollable;
import com.sybemex.snailCommune.widget.ObservableView.SlidingTabLayout;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * 功能描述:活动详情
 */

public class ActivityDetailActivity extends BaseActivity {

    @Bind(R.id.image)
    ImageView image;
    @Bind(R.id.name_txt)
    TextView nameTxt;
    @Bind(R.id.charge_txt)
    TextView chargeTxt;
    @Bind(R.id.state_img)
    ImageView stateImg;
    @Bind(R.id.state_txt)
    TextView stateTxt;
    @Bind(R.id.time_txt)
    TextView timeTxt;
    @Bind(R.id.count_txt)
    TextView countTxt;
    @Bind(R.id.place_name_txt)
    TextView placeNameTxt;
    @Bind(R.id.address_txt)
    TextView addressTxt;
    @Bind(R.id.main_ll)
    LinearLayout mainLl;
    @Bind(R.id.sliding_tabs)
    SlidingTabLayout slidingTabs;
    @Bind(R.id.pager)
    CustomViewPager pager;
    @Bind(R.id.activity_info_ll)
    LinearLayout activityInfoLl;
    @Bind(R.id.address_ll)
    LinearLayout addressLl;
    @Bind(R.id.address_divider)
    View addressDivider;
    @Bind(R.id.comment_ll)
    LinearLayout commentLl;
    @Bind(R.id.enroll_txt)
    TextView enrollTxt;
    public static final String COMMENT_SUCCESS="com.sybemex.snailCommune.commentSuccess";//评论成功广播标识
    public static final String ENROLL_SUCCESS="com.sybemex.snailCommune.enrollSuccess";//报名成功广播标识
    /**
     * Its getUid() decides login state throughout: an empty uid means logged out; otherwise the
     * uid is parsed as an int for requests.
     */
    LoginManager loginManager;
    /**
     * Empty until a detail response arrives, so tapping the address row does nothing before the
     * coordinates are loaded.
     */
    String lat = "";
    String lng = "";//经纬度
    Context mContext;
    /**
     * Static and public, refreshed from the "activityId" extra in both init and onResume; share
     * links and the comment and enroll screens all take the id from here.
     */
    public static String activityId = "";
    /**
     * Static so that the static NavigationAdapter can read it; the description tab receives
     * whatever value is stored when that fragment is created.
     */
    static String activityDesc;//活动详情
    /**
     * Cleared only by a successful detail response, so the progress dialog shows on every resume
     * until one load has worked.
     */
    boolean isLoadFirst = true;
    String activityName;
    /**
     * Together with chargeType, it picks the enroll path in onClick: only 0 and 0 enroll at once,
     * and any other pair opens the enroll form.
     */
    int enrollMore;//是否是多人报名(0否,1是)
    int chargeType;//收费类型(0免费,1、积攒油滴,2、Money)
    String price;//活动收费
    /**
     * Height of the header block (mainLl), measured on first window focus; it caps the scroll
     * offset and sets the range for the tab strip's translation.
     */
    private int mFlexibleSpaceHeight;
    private int mTabHeight;

    private NavigationAdapter pagerAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view binding must follow setContentView, since it looks up the bound views in the
        // inflated layout; init then uses those views.
        setContentView(R.layout.activity_activity_detail);
        ButterKnife.bind(this);
        mContext = this;
        loginManager = new LoginManager(mContext);
        init();
        // Paired with the unregister call in onDestroy, so share results reach this screen only
        // while it exists.
        ShareUtil.getInstance().getController().registerListener(mSnsPostListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        MobclickAgent.onResume(ActivityDetailActivity.this);
        // The details are queried again on every resume, so returning from the login, comment or
        // enroll screens shows fresh enroll status and counts.
        activityId = getIntent().getStringExtra("activityId");
        if (isLoadFirst) {
            showNetDialog();
        }
        queryActivityById();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
        MobclickAgent.onPause(ActivityDetailActivity.this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.address_ll:
                // Both coordinates come from the detail response; if either is empty, the tap is
                // ignored and no map opens.
                if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
                    intent = new Intent(mContext, ActivityMapActivity.class);
                    intent.putExtra("lat", lat);
                    intent.putExtra("lng", lng);
                    startActivity(intent);
                }
                break;
            case R.id.comment_ll:
                // Logged-out users are sent to login instead; after they return, onResume reloads
                // the details with the new uid.
                if (TextUtils.isEmpty(loginManager.getUid())) {// 如果未登录
                    intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                } else {// 如果已登录，跳转到评论页面
                    intent = new Intent(mContext, AddActivityCommentActivity.class);
                    intent.putExtra("activityId", activityId);
                    startActivity(intent);
                }
                break;
            case R.id.enroll_txt:
                if (TextUtils.isEmpty(loginManager.getUid())) {// 如果未登录
                    intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                } else {//如果是免费且一人报名直接报名
                    // Free, single-person activities enroll in one request with empty strings and
                    // an empty map; the reply goes to addActivityEnrollHandler.
                    if (enrollMore == 0 && chargeType == 0) {
                        ActivityRequest activityRequest = new ActivityRequest();
                        activityRequest.addActivityEnroll(Integer.parseInt(loginManager.getUid()), activityId, "", "", "", new HashMap<String, Object>(), addActivityEnrollHandler);
                    } else {
                        intent = new Intent(mContext, EnrollActivity.class);
                        intent.putExtra("activityId", activityId);
                        // chargeType is passed as a String built by concatenation, e.g. 2 becomes
                        // "2", so the receiving screen must read a string extra.
                        intent.putExtra("chargeType", "" + chargeType);
                        intent.putExtra("price", price);
                        intent.putExtra("activityName", activityName);
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    /**
     * Glide shows the placeholder drawable until the picture loads and fades the loaded image in;
     * the URL is the picUrl extra passed by the caller.
     */
    public void loadActivityImage(String url) {
        Glide.with(this).load(url)
                .placeholder(R.drawable.activity_big_bg)
                .crossFade().into(image);
    }

    /**
     * Sets up the screen from the launching intent before any server data exists, so the header
     * can be laid out right away.
     */
    @SuppressLint("NewApi")
    private void init() {
        Intent intent = getIntent();
        activityId = getIntent().getStringExtra("activityId");
        if (intent != null) {
            String picUrl = intent.getStringExtra("picUrl");
            loadActivityImage(picUrl);
        }
        showTop("活动详情", "分享", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareActivity();
            }
        });
        mTabHeight = getResources().getDimensionPixelSize(R.dimen.tab_height);
        // The image height comes from the screen width times the height/width ratio extra, with
        // 0.5 as the default; for example, width 1080 and ratio 0.5 give a 540-pixel-high image.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        double picHwRatio = 0.5;
        if (intent != null) {
            picHwRatio = intent.getDoubleExtra("picHwRatio", 0.5);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (width * picHwRatio));
        image.setLayoutParams(params);
        image.setMaxWidth(width);
        image.setMaxHeight(width * 2);
        // The address row appears only when the caller passed an "address" extra; its text and
        // coordinates are still filled in later from the response.
        if (intent.hasExtra("address")) {
            addressLl.setVisibility(View.VISIBLE);
            addressDivider.setVisibility(View.VISIBLE);
        } else {
            addressLl.setVisibility(View.GONE);
            addressDivider.setVisibility(View.GONE);
        }
        addressLl.setOnClickListener(this);
        // Comments and enrollment stay unclickable until the detail response sets listeners on
        // them, so no action can run with an unknown charge type or enroll mode.
        commentLl.setClickable(false);
        enrollTxt.setClickable(false);
    }

    private void queryActivityById() {
        ActivityRequest activityRequest = new ActivityRequest();
        // A logged-out user is sent as -1; otherwise the uid string is parsed as an int.
        activityRequest.queryActivityById(TextUtils.isEmpty(loginManager.getUid()) ? -1 : Integer.parseInt(loginManager.getUid()), activityId, queryActivityByIdHandler);
    }

    /**
     * Gets the detail query's result: what 300 carries the response JSON string in obj, while 310
     * and 311 only raise a network error toast.
     */
    private Handler queryActivityByIdHandler = new Handler() {
        @SuppressWarnings({"unchecked", "unused"})
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            Object object = msg.obj;
            // The dialog is closed before the switch, so it goes away whatever the result code is.
            closeNetDialog();
            switch (what) {
                case 300:
                    try {
                        ObjectMapper objectMapper = new ObjectMapper();
                        Map<String, Object> data;
                        data = objectMapper.readValue((String) object,
                                Map.class); // 解析object成map形式
                        // The reply is a map whose "isSuccess" is "T" or "F"; only "T" has a
                        // "data" map with the fields read below.
                        String isSuccess = data.get("isSuccess").toString();// 返回有两种状态T(true),F(false)
                        if ("T".equals(isSuccess)) {
                            isLoadFirst = false;
                            data = (Map<String, Object>) data.get("data");
                            activityName = Util.toString(data.get("activityName"));
                            nameTxt.setText(activityName);
                            // chargeType 0 shows the free label; 1 shows the price with the
                            // oil-drop unit; 2 puts the currency sign before the price. Any other
                            // value leaves the fee text and price unchanged.
                            chargeType = Integer.parseInt(data.get("chargeType").toString());
                            if (chargeType == 0) {
                                chargeTxt.setText("免费");
                            }else {
                                price = Util.toString(data.get("price"));
                                if (chargeType == 1) {
                                    chargeTxt.setText(price+"油滴");
                                }else if(chargeType == 2){
                                    chargeTxt.setText("￥"+price);
                                }
                            }
                            int status = Integer.parseInt(data.get("status").toString());// 活动状态(1、报名中，2、进行中，3、已结束)
                            String[] status_str = {"报名中", "进行中", "已结束"};// 活动状态
                            int[] status_color_id = {R.color.font_dark_blue, R.color.red, R.color.unclickable_gray};// 活动状态颜色


                            // Status 1 to 3 indexes both arrays at status - 1, e.g. 2 gives the
                            // in-progress label and the red color; other values keep the current
                            // text and colors.
                            if (status == 1 || status == 2 || status == 3) {
                                stateTxt.setText(status_str[status - 1]);
                                chargeTxt.setTextColor(getResources().getColor(status_color_id[status - 1]));
                                stateImg.setBackgroundColor(getResources().getColor(status_color_id[status - 1]));
                                stateTxt.setTextColor(getResources().getColor(status_color_id[status - 1]));
                            }
                            // The server sends times in seconds, so each is multiplied by 1000
                            // before formatting as month, day, hours and minutes; a value of 1
                            // therefore becomes 1000 ms.
                            SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日 HH:mm");
                            // 毫秒单位,因此要乘1000
                            long startTime = Long.parseLong(data.get("startTime").toString()) * 1000l;
                            long endTime = Long.parseLong(data.get("endTime").toString()) * 1000l;
                            String startDate = formatter.format(startTime);
                            String endDate = formatter.format(endTime);
                            timeTxt.setText(startDate + "~" + endDate);
                            int capacity = Integer.parseInt(data.get("capacity").toString());
                            int enrollPeopleNum = Integer.parseInt(data.get("enrollPeopleNum").toString());
                            // A capacity of zero or less shows the unlimited label instead of a
                            // number, e.g. 12 enrolled and capacity 0 give the count followed by
                            // "/不限".
                            SpannableString ss = new SpannableString("报名人数" + enrollPeopleNum + "/" + (capacity <= 0 ? "不限" : capacity));// 定义需要显示的内容

                            // The prefix is four characters long, so the span runs from index 4 to
                            // 4 plus the count's digit length; for 12 enrolled it covers indices 4
                            // to 6, coloring only the count.
                            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_dark_blue)), 4, (enrollPeopleNum + "").length() + 4, 18);
                            countTxt.setText(ss);
                            String address = Util.toString(data.get("address"));
                            placeNameTxt.setText(address);// 地址
                            String detailAddress = Util.toString(data.get("detailAddress"));
                            if (TextUtils.isEmpty(detailAddress)) {
                                addressTxt.setVisibility(View.GONE);
                            } else {
                                addressTxt.setVisibility(View.VISIBLE);
                                addressTxt.setText(detailAddress);// 详细地址
                            }
                            lat = Util.toString(data.get("lat"));
                            lng = Util.toString(data.get("lng"));
                            activityDesc = Util.toString(data.get("activityDesc"));//活动详情
                            enrollMore = Integer.parseInt(data.get("enrollMore").toString());//是否是多人报名(0否,1是)
                            // The comment row becomes clickable only after a successful load, as
                            // init had made it unclickable.
                            commentLl.setOnClickListener(ActivityDetailActivity.this);
                            int enrollStatus = Integer.parseInt(data.get("enrollStatus").toString());//报名状态(1.未报名，2.已报名，3.名额已满，4.报名截止，5.活动结束)

                            // Only status 1 (not enrolled) makes the button clickable and gives it
                            // a listener; 2 to 5 show a final label on the gray background and
                            // stay unclickable. Other values leave the button as it was.
                            switch (enrollStatus) {
                                case 1:
                                    enrollTxt.setText("我要报名");
                                    enrollTxt.setBackgroundColor(getResources().getColor(R.color.gray_bg));
                                    enrollTxt.setOnClickListener(ActivityDetailActivity.this);
                                    enrollTxt.setClickable(true);
                                    break;
                                case 2:
                                    enrollTxt.setText("报名成功");
                                    enrollTxt.setBackgroundColor(getResources().getColor(R.color.unclickable_gray));
                                    enrollTxt.setClickable(false);
                                    break;
                                case 3:
                                    enrollTxt.setText("名额已满");
                                    enrollTxt.setBackgroundColor(getResources().getColor(R.color.unclickable_gray));
                                    enrollTxt.setClickable(false);
                                    break;
                                case 4:
                                    enrollTxt.setText("报名截止");
                                    enrollTxt.setBackgroundColor(getResources().getColor(R.color.unclickable_gray));
                                    enrollTxt.setClickable(false);
                                    break;
                                case 5:
                                    enrollTxt.setText("活动结束");
                                    enrollTxt.setBackgroundColor(getResources().getColor(R.color.unclickable_gray));
                                    enrollTxt.setClickable(false);
                                    break;
                            }
                        } else {
                            showToast(mContext, "获取活动详情失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(mContext, "获取活动详情失败");
                    }
                    break;
                case 310: // 错误
                case 311: // 失败
                    showToast(mContext, "网络错误");
                    break;
            }
        }
    };
    
    /**
     * Guards the one-time pager setup below; spelled as in the code.
     */
    boolean isFrist = true;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs once, at the first focus, because mainLl has been laid out by then and getHeight
        // returns its real size rather than 0.
        if (hasFocus && isFrist) {
            // Initialize ViewPager and Tab positions
            isFrist = false;
            mFlexibleSpaceHeight = mainLl.getHeight();
            pagerAdapter = new NavigationAdapter(getSupportFragmentManager());
            // Each tab fragment is told the header plus tab heights so that its content starts
            // below both.
            pagerAdapter.setWhiteViewHeight(mFlexibleSpaceHeight + mTabHeight);
            pager.setAdapter(pagerAdapter);
            // With three pages, a limit of 2 keeps all of them alive from any page, so
            // propagateScroll and the enroll refresh can reach them.
            pager.setOffscreenPageLimit(2);
            // Swiping between pages is turned off, so tabs change only through the sliding tab
            // strip.
            pager.setPagingEnabled(false);
            slidingTabs.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
            slidingTabs.setSelectedIndicatorColors(getResources().getColor(R.color.gray_bg));
            slidingTabs.setDistributeEvenly(true);
            slidingTabs.setViewPager(pager);
            slidingTabs.setVisibility(View.VISIBLE);
            // The tab strip's position is set after its next layout pass, when its size is known;
            // scroll 0 places it right below the header.
            ScrollUtils.addOnGlobalLayoutListener(slidingTabs, new Runnable() {
                @Override
                public void run() {
                    // Set the initial tab position
                    translateTab(0, false);
                }
            });
        }
    }

    /**
     * Gets the enroll request's result; it closes the progress dialog and makes the enroll button
     * clickable again before checking the outcome.
     */
    private Handler addActivityEnrollHandler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            int what = msg.what;

            Object object = msg.obj;

            closeNetDialog();
            enrollTxt.setClickable(true);

            switch (what) {
                case 300:
                    try {
                        ObjectMapper objectMapper = new ObjectMapper();
                        Map<String, Object> data;
                        data = objectMapper.readValue((String) object,
                                Map.class); // 解析object成map形式
                        String isSuccess = data.get("isSuccess").toString();// 返回有两种状态T(true),F(false)

                        if ("T".equals(isSuccess)) {
                            // A success reloads the details so the button shows the enrolled
                            // state, then shows the success dialog.
                            queryActivityById();
                            showPayResultDialog(true);
                            // Index 2 is the enroll tab; it is refreshed only if the adapter still
                            // holds that fragment.
                            if (pagerAdapter.getItemAt(2)!=null) {
                                ((ActivityEnrollFragment)pagerAdapter.getItemAt(2)).refreshEnroll();
                            }
                           
                        } else {
                            // Known server error codes map to specific dialog texts (enrollment
                            // closed, full, repeat enrollment, too few oil drops, too little
                            // money); any other code shows the generic failure dialog.
                            String error = Util.toString(data.get("error"));
                            if (error.equals("ACTIVITY_ENROLL_END")) {
                                showPayResultDialog(false,"报名截止");
                            } else if (error.equals("MAX_ENROLL_CAPACITY")) {
                                showPayResultDialog(false,"名额已满");
                            }else if(error.equals("ACTIVITY_ENROLL_REPEAT")){
                                showPayResultDialog(false,"重复报名");
                            }else if(error.equals("GAS_LOW")){
                                showPayResultDialog(false,"油滴不足");
                            }else if(error.equals("MONEY_LOW")){
                                showPayResultDialog(false,"金额不足");
                            }else {
                                showPayResultDialog(false);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showPayResultDialog(false);
                    }
                    break;
                case 310: // 错误
                case 311: // 失败
                    showPayResultDialog(false);
                    break;
            }
        }
    };
    
    /**
     * The dialog is built with the given success flag and shown before its result text is set; its
     * share button closes it and then shares the activity.
     */
    public void showPayResultDialog(boolean isSucess,String error) {
        final ActivityPayResultDialog dialog = new ActivityPayResultDialog(mContext, isSucess,R.style.menuDialog);
        dialog.show();
        dialog.setPayResultTxt(error);
        dialog.setOnShareListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                shareActivity();
            }
        });
    }
    
    /**
     * Delegates with an empty error text, for the cases where no specific reason is known.
     */
    public void showPayResultDialog(boolean isSucess) {
        showPayResultDialog(isSucess,"");
    }

    private void shareActivity(){
        String activityUrl="";
        // The share link is the server web base followed by the event page path with this
        // activity's id as the query parameter.
        activityUrl=Variable.SERVER_WEB_URL+"snailcms/Portal/share/event.html?id="+activityId;
        // The activity name with a join-us suffix is used as both share texts, so shareActivity
        // needs the details to have loaded for the name to be set.
        ShareUtil.getInstance().share(this, activityName+"快来参加吧", activityName+"快来参加吧", activityUrl);
    }
    
    /**
     * Page titles in tab order; getCount uses this length, and createItem's cases 0 to 2 must
     * match it.
     */
    private static final String[] TITLES = {"活动详情", "评论", "报名"};
    private static class NavigationAdapter extends CacheFragmentStatePagerAdapter {

        /**
         * Latest shared scroll offset, stored by propagateScroll so that fragments created later
         * start at the same position.
         */
        private int mScrollY;
        private int whiteViewHeight;

        public NavigationAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setScrollY(int scrollY) {
            mScrollY = scrollY;
        }

        public void setWhiteViewHeight(int whiteViewHeight) {
            this.whiteViewHeight = whiteViewHeight;
        }

        @Override
        protected Fragment createItem(int position) {
            // Every page gets the current scroll offset and the header-plus-tab height; the
            // description page also gets activityDesc. A position outside 0 to 2 returns null.
            FlexibleSpaceWithImageBaseFragment f = null;
            switch (position) {
                case 0:
                    f = new ActivityDetailFragment();
                    f.setArguments(mScrollY, whiteViewHeight);
                    ((ActivityDetailFragment)f).setDetail(activityDesc);
                    break;
                case 1:
                    f = new ActivityCommentFragment();
                    f.setArguments(mScrollY, whiteViewHeight);
                    break;
                case 2:
                    f = new ActivityEnrollFragment();
                    f.setArguments(mScrollY, whiteViewHeight);
                    break;
            }
            return f;
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }
    }
    
    /**
     * Called by a tab's scrollable with its new offset; the checks below drop events from tabs
     * that are not current or from a null fragment or view.
     */
    public void onScrollChanged(int scrollY, Scrollable s) {
        FlexibleSpaceWithImageBaseFragment fragment = (FlexibleSpaceWithImageBaseFragment) pagerAdapter.getItemAt(pager.getCurrentItem());
        if (fragment == null) {
            return;
        }
        View view = fragment.getView();
        if (view == null) {
            return;
        }

        Scrollable scrollable = (Scrollable) view.findViewById(R.id.scroll);

        // Only react to the scrollable of the current fragment
        if (scrollable == null) {
            return;
        }
        if (scrollable != s) {
            return;
        }

        // Translate tab
        int adjustedScrollY = Math.min(scrollY, mFlexibleSpaceHeight);
        translateTab(adjustedScrollY, false);

        // Synchronize the other fragments' scroll positions
        propagateScroll(adjustedScrollY);
    }

    /**
     * Scrolls the header block by scrollY and moves the tab strip up by the same amount from its
     * resting place below the header.
     */
    private void translateTab(int scrollY, boolean animated) {
        // Translate overlay and image
        mainLl.setScrollY(scrollY);
        // Any running tab animation is stopped first, so the new position is not overwritten by an
        // older animation.
        ViewPropertyAnimator.animate(slidingTabs).cancel();
        // The target is header height minus scroll, with 0 and the header height passed as bounds;
        // e.g. a 600-pixel header and scroll 200 give 400.
        float tabsTranslationY = ScrollUtils.getFloat(-scrollY + mFlexibleSpaceHeight, 0, mFlexibleSpaceHeight);
        if (animated) {
            ViewPropertyAnimator.animate(slidingTabs)
                    .translationY(tabsTranslationY)
                    .setDuration(200)
                    .start();
        } else {
            ViewHelper.setTranslationY(slidingTabs, tabsTranslationY);
        }
    }

    /**
     * Keeps the non-current tabs in line with the current one, so switching tabs shows the header
     * and content at the same offset.
     */
    private void propagateScroll(int adjustedScrollY) {
        // Set scrollY for the fragments that are not created yet
        pagerAdapter.setScrollY(adjustedScrollY);

        // Set scrollY for the active fragments
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            // Skip current item
            if (i == pager.getCurrentItem()) {
                continue;
            }

            // Skip destroyed or not created item
            FlexibleSpaceWithImageBaseFragment f = (FlexibleSpaceWithImageBaseFragment) pagerAdapter.getItemAt(i);
            if (f == null) {
                continue;
            }

            View view = f.getView();
            if (view == null) {
                continue;
            }

            // Only fragments that exist and have a view are updated; the others take the offset
            // from the adapter when created.
            f.setScrollY(adjustedScrollY, mFlexibleSpaceHeight);
            f.updateFlexibleSpace(adjustedScrollY);
        }
    }
    
    @Override
    protected void onDestroy() {
        // Pending messages from both request handlers are dropped, so a late response cannot
        // update the views of a destroyed screen.
        if (addActivityEnrollHandler != null) {
            addActivityEnrollHandler.removeCallbacksAndMessages(null);
        }
        
        if (queryActivityByIdHandler != null) {
            queryActivityByIdHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();

        // Removes the listener added in onCreate, so share results stop reaching this screen.
        ShareUtil.getInstance().getController().unregisterListener(mSnsPostListener);
    }
    
    SocializeListeners.SnsPostListener mSnsPostListener = new SocializeListeners.SnsPostListener() {

        @Override
        public void onStart() {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
            // Status code 200 counts as a successful share and any other code as failure; the
            // progress dialog is closed in both cases.
            if (stCode == 200) {
                showToast(mContext, "分享成功" );
            } else {
                showToast(mContext, "分享失败");
            }
            closeNetDialog();
        }
    };

}
