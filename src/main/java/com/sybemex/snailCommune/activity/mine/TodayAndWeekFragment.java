/*
 * Shows the current user's mileage or wealth ranking for today or for the week, and lets the user
 * share it to WeChat. The fragment arguments pick the ranking: the parent index chooses mileage or
 * wealth, and the child index chooses today or week. Once the views are bound, a MineRequest call
 * fills both the today and week adapters and the personal header, and pull-to-refresh repeats the
 * same request. Sharing needs a loaded result. It captures a screenshot through the host activity,
 * uploads it, builds a page URL from the returned share id and opens the Umeng share panel with
 * WeChat text.
 */
package com.sybemex.snailCommune.activity.mine;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseFragment;
import com.sybemex.snailCommune.adapter.MyMileageRankListAdapter;
import com.sybemex.snailCommune.adapter.MyWealthRankListAdapter;
import com.sybemex.snailCommune.fusion.Variable;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.logic.PicManager;
import com.sybemex.snailCommune.model.rank.MileageInfos;
import com.sybemex.snailCommune.model.rank.MileageItem;
import com.sybemex.snailCommune.model.rank.WealthInfos;
import com.sybemex.snailCommune.model.rank.WealthItem;
import com.sybemex.snailCommune.service.request.MineRequest;
import com.sybemex.snailCommune.service.request.SnailRequest;
import com.sybemex.snailCommune.util.Util;
import com.sybemex.snailCommune.widget.DividerDecoration;
import com.sybemex.snailCommune.widget.RecyclerViewHeader;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.IOException;
import java.util.Map;

import org.apache.http.Header;
import org.codehaus.jackson.map.ObjectMapper;

public class TodayAndWeekFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Number of child tabs (today and week), and the length of both adapter arrays, so childId
     * must be 0 or 1 when it is used as an index.
     */
    public static final int COUNT = 2;

    /**
     * childId value for today; any other childId is treated as the week ranking.
     */
    public static final int  TODAY   = 0;

    /**
     * parentId value selecting the mileage ranking; setUpView treats any other value as wealth.
     */
    public static final int  MILEAGE = 0;

    /**
     * parentId value selecting the wealth ranking.
     */
    public static final int  RICHNESS = 1;

    @Bind(R.id.rank_username) TextView mNickName;

    @Bind(R.id.rank_today_oil_count) TextView mTodayOilOrMileage;

    @Bind(R.id.rank_my_oil_count) TextView mMyOilOrMileage;

    @Bind(R.id.rank_city_rank_oil_count) TextView mRankPlaces;

    @Bind(R.id.rank_avatar) ImageView mAvatar;

    @Bind(R.id.rank_top) TextView mRankTop;

    @Bind(R.id.rank_location) TextView mLocation;

    @Bind(R.id.rank_header) RecyclerViewHeader mHeader;

    @Bind(R.id.rank_swipe_refresh_layout) SwipeRefreshLayout mSwipeRefreshLayout;

    @Bind(R.id.rank_recycler_view) RecyclerView mRecyclerView;

    /**
     * Host activity, cast in onCreate, so this fragment only works inside MyRankActivity.
     */
    private MyRankActivity mContext;

    /**
     * One adapter per child tab, indexed by childId; both are refilled from each response even
     * though only one is attached.
     */
    private MyMileageRankListAdapter[] mMileageAdapters = new MyMileageRankListAdapter[COUNT];

    private MyWealthRankListAdapter[] mWealthAdapters = new MyWealthRankListAdapter[COUNT];

    private int parentId;

    private int childId;


    /**
     * Last successful mileage response, kept so checkData and getShareContent can use it after
     * loading.
     */
    private MileageItem mileageItem;

    /**
     * Last successful wealth response; only one of the two item fields is set, depending on
     * parentId.
     */
    private WealthItem wealthItem;

    /**
     * Passed as the third argument of addShare when uploading the screenshot.
     */
    public static final String OTHER = "99";

    UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

    /**
     * Prefix of the shared page URL; parserShareUrl appends the share id and POSTFIX.
     */
    public static final String ROOT_URL = Variable.SERVER_WEB_URL + "snailcms/Portal/Share/page/id/";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Adapters and the section indexes are prepared here, before any view exists, so setUpView
        // can pick an adapter in onActivityCreated.
        super.onCreate(savedInstanceState);

        initializ();
        parserIntent();
    }

    /**
     * Builds a fresh adapter for each tab of both rankings; clearMileageTop and clearWealthTop
     * depend on every slot being non-null.
     */
    private void initializ() {
        mContext = (MyRankActivity) getActivity();
        for (int i = 0; i < COUNT; i++) {
            mMileageAdapters[i] = new MyMileageRankListAdapter(mContext);
        }

        for (int i = 0; i < COUNT; i++) {
            mWealthAdapters[i] = new MyWealthRankListAdapter(mContext);
        }
    }

    private void parserIntent() {
        // The arguments bundle is required; without it the getInt calls fail.
        Bundle bundle = getArguments();

        parentId = bundle.getInt("arg_parent_section_index");
        childId = bundle.getInt("arg_child_section_index");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_today_and_week, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are bound here and first used in onActivityCreated, which runs after this, so the
        // binding must stay in this order.
        ButterKnife.bind(this, view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // setUpView needs the bound views, and getData starts the request whose callback writes
        // into them.
        setUpView();

        getData();
    }

    private void setUpView() {
        Drawable divider = getResources().getDrawable(R.drawable.shape_horizontal_divider);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new DividerDecoration(mContext, divider));

        // Attaches the adapter for this tab, for example parentId 1 and childId 0 gives the today
        // wealth adapter.
        mRecyclerView.setAdapter(parentId == MILEAGE ? mMileageAdapters[childId] : mWealthAdapters[childId]);

        // The header is attached to the list so it scrolls with it; it stays hidden until
        // showContent.
        mHeader.attachTo(mRecyclerView, true);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.green);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }



    /**
     * Fills the personal header from a mileage response and records the avatar URL on the activity
     * for the wealth view to reuse.
     */
    public void updatePersonalMilage(MileageItem mileageItem) {
        if (mileageItem == null) return;

        MileageInfos info = mileageItem.getMileageInfos();
        mNickName.setText(info.getNickname());

        // The today or week text and value are chosen together by childId, so the label always
        // matches the number.
        int rankTodayMileage = childId == TODAY ? R.string.my_rank_today_mileage : R.string.my_rank_week_mileage;
        float mileage = childId == TODAY ? info.getDayMileage() : info.getWeekMileage();
        String mileageCount = Util.getFormatStr(mContext, rankTodayMileage, mileage);
        // The highlight runs from index 4 to two characters before the end of the formatted text.
        mTodayOilOrMileage.setText(getMileageHeightLightTxt(mileageCount));

        int places = childId == TODAY ? info.getDayMileagePlaces() : info.getWeekMileagePlaces();
        String localRank = Util.getFormatStr(mContext, R.string.my_rank_city_rankings, places);
        mRankPlaces.setText(getRankHeightLightTxt(localRank));

        String headPicUrl = info.getHeadPicUrl();
        mContext.saveAvatarUrl(headPicUrl);
        PicManager.loadImage(mAvatar, headPicUrl, R.drawable.default_head);
        // Mileage mode has no total-count line, so that text view is hidden but keeps its space.
        mMyOilOrMileage.setVisibility(View.INVISIBLE);
    }

    /**
     * Fills the personal header from a wealth response; unlike mileage it also shows the total
     * wealth line.
     */
    public void udpatePersonalWealth(WealthItem wealthItem) {
        if (wealthItem == null) return;

        WealthInfos info = wealthItem.getWealthInfos();
        mNickName.setText(info.getNickname());

        int rankTodaywealth = childId == TODAY ? R.string.my_rank_today_oil_count : R.string.my_rank_week_oil_count;
        int wealth = childId == TODAY ? info.getDayWealth() : info.getWeekWealth();
        // A plus sign is added for non-negative values, for example 15 becomes "+15", 0 becomes
        // "+0" and -3 stays "-3".
        String wealthStr = wealth >= 0 ? "+" + wealth : "" + wealth;
        String wealthCount = Util.getFormatStr(mContext,rankTodaywealth, wealthStr);

        mTodayOilOrMileage.setText(getOilHeightLightTxt(wealthCount, wealth));

        int places = childId == TODAY ? info.getDayWealthPlaces() : info.getWeekWealthPlaces();
        String localRank = Util.getFormatStr(mContext,  R.string.my_rank_city_rankings, places);
        mRankPlaces.setText(getRankHeightLightTxt(localRank));

        String totalWealthCount = Util.getFormatStr(mContext,  R.string.my_rank_my_oil_count, info.getTotalWealth());
        mMyOilOrMileage.setText(totalWealthCount);

        // The avatar URL is read back from the activity, where updatePersonalMilage stored it,
        // rather than from the wealth response.
        String avaterUrl = mContext.getAvatarUrl();
        PicManager.loadImage(mAvatar, avaterUrl, R.drawable.default_head);
    }

    public SpannableStringBuilder getOilHeightLightTxt(String wealthCount, int wealth) {
        // Highlights from index 4 to the end, red when wealth is zero or more and green when it is
        // negative.
        return Util.getHightLigthTxt(wealthCount,4, wealthCount.length(), getResources().getColor(wealth >= 0 ? R.color.red : R.color.green));
    }

    public SpannableStringBuilder getRankHeightLightTxt(String localRank) {
        return Util.getHightLigthTxt(localRank, 4, localRank.length(), getResources().getColor(R.color.red));
    }

    public SpannableStringBuilder getMileageHeightLightTxt(String mileageCount) {
        return Util.getHightLigthTxt(mileageCount, 4, mileageCount.length() - 2, getResources().getColor(R.color.red));
    }

    /**
     * The loading dialog and hidden header are undone by showContent in the request callbacks.
     */
    private void getData() {
        showLoading();

        loadDataFromServer();
    }

    private void loadDataFromServer() {
        // parentId values other than MILEAGE and RICHNESS start no request.
        switch (parentId) {
            case MILEAGE:
                getMileageRankData();
                break;
            case RICHNESS:
                getWealthRankData();
                break;
        }
    }

    public void loadComplete() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Hides the header until data arrives so stale or empty values are not shown.
     */
    public void showLoading() {
        showNetDialog();
        mHeader.setVisibility(View.INVISIBLE);
    }

    /**
     * Ends both kinds of loading feedback, the refresh spinner and the dialog, since either may be
     * active.
     */
    public void showContent() {
        loadComplete();
        closeNetDialog();
        mHeader.setVisibility(View.VISIBLE);
    }

    private void clearMileageTop() {
        for (int i = 0; i < COUNT; i++) {
            mMileageAdapters[i].clear();
        }
    }

    private void clearWealthTop() {
        for (int i = 0; i < COUNT; i++) {
            mWealthAdapters[i].clear();
        }
    }

    /**
     * Clears before adding so that a refresh replaces the rows instead of appending duplicates.
     */
    private void updateMileageTop(MileageItem milageItem) {
        clearMileageTop();

        MileageInfos mileageInfos = milageItem.getMileageInfos();
        mMileageAdapters[0].addAll(mileageInfos.getDayMileageInfos());
        mMileageAdapters[1].addAll(mileageInfos.getWeekMileageInfos());

        // The shown top count is capped at 20, for example 35 day entries show 20 and 7 show 7;
        // the adapter still receives the full list.
        int showDayTopCount = mileageInfos.getDayMileageInfos().size() > 20 ? 20 : mileageInfos.getDayMileageInfos().size();
        int showWeekTopCount = mileageInfos.getWeekMileageInfos().size() > 20 ? 20 : mileageInfos.getWeekMileageInfos().size();
        mRankTop.setText(childId == TODAY ?
                        getResources().getString(R.string.my_rank_today_top) + showDayTopCount :
                        getResources().getString(R.string.my_rank_week_top) + showWeekTopCount);
        // Location is shown as province and city joined by a space.
        mLocation.setText(mileageInfos.getProvinceName() + " " + mileageInfos.getCityName());
    }

    /**
     * Same steps as updateMileageTop, using the wealth day and week lists.
     */
    private void updateWealthTop(WealthItem wealthItem) {
        clearWealthTop();

        WealthInfos wealthInfos = wealthItem.getWealthInfos();
        mWealthAdapters[0].addAll(wealthInfos.getDayWealthLst());
        mWealthAdapters[1].addAll(wealthInfos.getWeekWealthPlacesLst());

        int showDayTopCount = wealthInfos.getDayWealthLst().size() > 20 ? 20 : wealthInfos.getDayWealthLst().size();
        int showWeekTopCount = wealthInfos.getWeekWealthPlacesLst().size() > 20 ? 20 : wealthInfos.getWeekWealthPlacesLst().size();
        mRankTop.setText(childId == TODAY
                        ? getResources().getString(R.string.my_rank_today_top) + showDayTopCount
                        : getResources().getString(R.string.my_rank_week_top) + showWeekTopCount);
        mLocation.setText(wealthInfos.getProvinceName() + " " + wealthInfos.getCityName());
    }

    /**
     * Requests the mileage ranking for the logged-in uid, which must parse as an integer, and
     * applies it on success.
     */
    public void getMileageRankData() {
        final LoginManager loginManager = new LoginManager(mContext);
        MineRequest mineRequest = new MineRequest();

        String uid = loginManager.getUid();
        mineRequest.getMileageList(Integer.valueOf(uid), new SnailRequest.SnailCallback<MileageItem>() {
            @Override
            public void onSuccess(MileageItem milageItem) {
                // The response can arrive after the fragment is detached, when getResources and
                // the bound views can no longer be used.
                if (!isAdded()) return;
                if (milageItem.isSuccess()) {
                    // Kept before the views are updated so sharing becomes possible once this
                    // result is shown.
                    mileageItem = milageItem;
                    updateMileageTop(milageItem);
                    updatePersonalMilage(milageItem);
                    showContent();
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                // On failure the dialog and spinner are still cleared and the header is shown with
                // whatever it held before.
                showContent();
            }
        });
    }

    /**
     * Wealth counterpart of getMileageRankData with the same callback handling.
     */
    public void getWealthRankData() {
        final LoginManager loginManager = new LoginManager(mContext);
        MineRequest mineRequest = new MineRequest();

        String uid = loginManager.getUid();
        mineRequest.getWealthList(Integer.valueOf(uid), new SnailRequest.SnailCallback<WealthItem>() {
            @Override
            public void onSuccess(WealthItem wealthItem) {
                if (!isAdded()) return;
                if (wealthItem.isSuccess()) {
                    // Qualified with the outer class because the callback parameter has the same
                    // name as the field.
                    TodayAndWeekFragment.this.wealthItem = wealthItem;
                    updateWealthTop(wealthItem);
                    udpatePersonalWealth(wealthItem);
                    showContent();
                }

            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                showContent();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Refresh skips showLoading, so the swipe spinner is the only feedback and showContent
        // stops it.
        loadDataFromServer();
    }

    /**
     * Returns true only when the response for the current parentId has been loaded;
     * getShareContent needs it.
     */
    private boolean checkData() {
        if (parentId == MILEAGE && mileageItem == null) {
            return false;
        } else if (parentId == RICHNESS && wealthItem == null) {
            return false;
        }
        return true;
    }

    /**
     * Flow: screenshot, upload with addShare, read the share id from the JSON reply, then open the
     * share panel with the built URL.
     */
    @OnClick(R.id.rank_share_container)
    public void shareRank() {
        if (!checkData()) return;

        // The dialog is closed by onFinish after the upload, or by getScreenImage when no
        // screenshot file exists.
        showNetDialog();
        String filePath = getScreenImage();
        if (filePath != null) {
            MineRequest request = new MineRequest();
            request.addShare(Integer.parseInt(new LoginManager(mContext).getUid()), filePath, OTHER, "", new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    // An empty body shares nothing; a parse error is only printed.
                    String result = new String(bytes);
                    if (!Util.isStringEmpty(result)) {
                        try {
                            String url = parserShareUrl(result);
                            share(url);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    showToast(mContext, "分享失败");
                }

                @Override
                public void onFinish() {
                    closeNetDialog();
                }
            });
        }
    }

    /**
     * Returns the screenshot path, or null after closing the dialog and showing a toast when the
     * activity returns no path.
     */
    @Nullable
    private String getScreenImage() {
        String filePath = mContext.getScreenImage(mContext);

        if (Util.isStringEmpty(filePath)) {
            // No upload follows this path, so onFinish never runs and the dialog must be closed
            // here.
            closeNetDialog();
            showToast(mContext, "截屏失败");
            return null;
        }

        return filePath;
    }

    public static final String POSTFIX = ".html";

    /**
     * Parses the upload reply with Jackson into a map; the URL is built only when isSuccess is
     * "T", otherwise null is returned.
     */
    private String parserShareUrl(String result) throws IOException {
        String url = null;

        ObjectMapper objectMapper = new ObjectMapper();
        Map<String, Object> map = objectMapper.readValue(result, Map.class);
        String isSuccess = map.get("isSuccess").toString();
        if (Util.isEquals("T", isSuccess)) {
            Map<String, Object> data = (Map<String, Object>) map.get("data");
            // For example shareId 123 gives ROOT_URL followed by "123.html".
            url = ROOT_URL + data.get("shareId").toString() + POSTFIX;
        }
        return url;
    }

    /**
     * 集成分享功能
     */
    public void share(String url) {

        // Limits the share panel to WeChat moments and WeChat chat before the content for each is
        // registered.
        mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN);
        shareToWeChat(url);
        shareFriendGroup(url);
        // Opens the panel only after both contents are set, so either target shares the same URL.
        mController.openShare(mContext, false);
    }

    private void shareToWeChat(String targetUrl) {
        // Registers a WeChat chat handler with the social SDK on every share.
        UMWXHandler wxHandler = new UMWXHandler(mContext, "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        wxHandler.addToSocialSDK();

        WeiXinShareContent weixinContent = new WeiXinShareContent();
        // Body and title both use the same ranking sentence.
        weixinContent.setShareContent(getShareContent());
        weixinContent.setTitle(getShareContent());
        weixinContent.setTargetUrl(targetUrl);
        weixinContent.setShareImage(new UMImage(mContext, R.drawable.weixin_share_icon));

        mController.setShareMedia(weixinContent);
    }

    private void shareFriendGroup(String targetUrl) {

        UMWXHandler wxCircleHandler = new UMWXHandler(mContext, "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        // setToCircle makes this handler post to WeChat moments instead of a chat.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();

        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(getShareContent());
        circleMedia.setTitle(getShareContent());
        circleMedia.setShareImage(new UMImage(mContext, R.drawable.weixin_share_icon));
        circleMedia.setTargetUrl(targetUrl);
        mController.setShareMedia(circleMedia);
    }

    /**
     * Builds the ranking sentence for the current tab; it reads mileageItem or wealthItem without
     * a null check, so callers must pass checkData first.
     */
    public String getShareContent() {
        String shareTxt = "";
        switch (parentId) {
            case MILEAGE:
                MileageInfos info = mileageItem.getMileageInfos();
                float mileage = childId == TODAY ? info.getDayMileage() : info.getWeekMileage();
                int placese = childId == TODAY ? info.getDayMileagePlaces() : info.getWeekMileagePlaces();
                int shareRankMileageTxtId = childId == TODAY ? R.string.my_rank_share_mileage_to_today : R.string.my_rank_share_mileage_to_week;
                // Mileage is formatted with two decimals, for example 3.5 becomes "3.50", and
                // passed with the rank position.
                shareTxt = Util.getFormatStr(mContext, shareRankMileageTxtId, String.format("%.2f", mileage), placese);
                break;
            case RICHNESS:
                WealthInfos wealthInfo = wealthItem.getWealthInfos();
                int wealth = childId == TODAY ? wealthInfo.getDayWealth() : wealthInfo.getWeekWealth();
                int wealthPlaces = childId == TODAY ? wealthInfo.getDayWealthPlaces() : wealthInfo.getWeekWealthPlaces();
                int shareRankWealthTxtId = childId == TODAY ? R.string.my_rank_share_oil_to_today : R.string.my_rank_share_oil_to_week;
                // Wealth is passed as a plain int, without the plus sign the header adds.
                shareTxt = Util.getFormatStr(mContext, shareRankWealthTxtId, wealth, wealthPlaces);
                break;
        }

        return shareTxt;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any refresh spinner that is still running when the fragment goes away.
        loadComplete();
    }
}
