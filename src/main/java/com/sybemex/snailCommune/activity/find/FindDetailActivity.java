/*
 * Shows a grid of voice cards for one label passed in the Intent, under a header that holds the
 * label's image, description, card count and two sort buttons. getData requests the page in
 * curPage, sorted by orderType. Its callback resets the loading state through loadComplete,
 * recomputes totalPage from the reported card count, and renders through showContent. Refresh,
 * sort switches and end-of-list scrolling each change curPage, orderType or totalPage before
 * calling getData, and loadMore relies on isLoading and totalPage to avoid extra or out-of-range
 * requests. ButterKnife binding and Intent parsing must happen before the views and the title are
 * used.
 */
package com.sybemex.snailCommune.activity.find;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.audiocard.RecordCardActivity;
import com.sybemex.snailCommune.activity.audiocard.VoiceCardHistoryActivity;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.adapter.FindTagAdapter;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.model.find.FindDetailInfo;
import com.sybemex.snailCommune.model.find.FindDetailItem;
import com.sybemex.snailCommune.model.speech.VoiceCardInfo;
import com.sybemex.snailCommune.service.request.SnailRequest;
import com.sybemex.snailCommune.service.request.VoiceCardRequest;
import com.sybemex.snailCommune.util.Util;
import com.sybemex.snailCommune.widget.main.TextImageView;
import com.sybemex.snailCommune.widget.voicecart.HeaderGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class FindDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener {

    /**
     * Extra keys read by parserIntent; a caller must put the label id and title under these exact
     * keys.
     */
    public static final String LABELID_KEY = "lableId";
    public static final String TOPIC_KEY = "topic";
    /**
     * Sort orders passed to the request as orderType; STAR is the default and matches the star
     * button being selected in setUpView.
     */
    public static final int STAR = 1;
    public static final int TIME = 2;
    public static final int PAGESIZE = 10;

    private LoginManager loginManager;
    private VoiceCardRequest request;
    private RequestManager mRequestManger;

    @Bind(R.id.find_detail_swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @Bind(R.id.find_detail_header_gridview)
    HeaderGridView mGridView;
    @Bind(R.id.find_detail_empty)
    View mEmptyView;
    @Bind(R.id.find_detail_attend)
    Button mBtnAttend;

    private View mHeaderView;
    private RelativeLayout mDescContainer;
    private ImageView mImage;
    private TextView mDesc;
    private TextView mVoiceCnt;
    private TextImageView mNewestButton;
    private TextImageView mStarButton;

    private FindTagAdapter mAdapter;
    private boolean isLoading;
    private String labelId;
    private String title;
    /**
     * curPage counts from 1. A totalPage of 0 means the count is not yet known, and loadMore then
     * does nothing.
     */
    private int curPage = 1;
    private int totalPage;
    private int orderType = STAR;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_detail);
        // Must come before initView and setUpView, which use mBtnAttend, mGridView and
        // mSwipeRefreshLayout.
        ButterKnife.bind(this);
        // Has to run before initActionBar, which shows the title read here.
        parserIntent();
        initActionBar();
        initialize();
        initView();
        setUpView();
        // Posted to the layout's message queue, so the spinner is switched on after onCreate
        // returns rather than during it.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
        getData();
    }

    private void parserIntent() {
        Intent intent = getIntent();
        labelId = intent.getStringExtra(FindDetailActivity.LABELID_KEY);
        title = intent.getStringExtra(FindDetailActivity.TOPIC_KEY);
    }

    private void initialize() {
        loginManager = new LoginManager(this);
        request = new VoiceCardRequest();
        mRequestManger = Glide.with(this);
    }

    private void initActionBar() {
        showTop(title);
    }

    private void initView() {
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.layout_find_detail_header, null);
        mDescContainer = (RelativeLayout) mHeaderView.findViewById(R.id.find_detail_desc_container);
        mImage = (ImageView) mHeaderView.findViewById(R.id.find_detail_image);
        mDesc = (TextView) mHeaderView.findViewById(R.id.find_detail_desc);
        mVoiceCnt = (TextView) mHeaderView.findViewById(R.id.find_detail_cnt);
        mNewestButton = (TextImageView) mHeaderView.findViewById(R.id.find_detail_newest);
        mStarButton = (TextImageView) mHeaderView.findViewById(R.id.find_detail_star);

        // These work because the activity's onClick below handles the ids, after first passing
        // each click to the base class.
        mNewestButton.setOnClickListener(this);
        mStarButton.setOnClickListener(this);
        mBtnAttend.setOnClickListener(this);
        mGridView.setOnItemClickListener(this);
    }

    private void setUpView() {
        mGridView.addHeaderView(mHeaderView);
        mStarButton.setSelected(true);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // loadMore makes its own page check, so this only ensures the end of the
                        // grid is reached and no page is already loading.
                        if (view.getLastVisiblePosition() == view.getCount() - 1 && !isLoading) {
                            loadMore();
                        }
                        mRequestManger.resumeRequests();//加载图片
                        break;
                    default:
                        mRequestManger.pauseRequests();//停止图片加载
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.find_detail_newest:
                switchNewest();
                break;
            case R.id.find_detail_star:
                switchStar();
                break;
            case R.id.find_detail_attend:
                Intent intent = new Intent(this, RecordCardActivity.class);
                intent.putExtra("topic", title);
                startActivity(intent);
                break;
        }
    }

    /**
     * Does nothing if star order is already active. Otherwise it restarts at page 1, and setting
     * totalPage to 0 blocks loadMore until the new response recomputes it.
     */
    private void switchStar() {
        if (orderType != STAR) {
            orderType = STAR;
            curPage = 1;
            totalPage = 0;
            mStarButton.setSelected(true);
            mNewestButton.setSelected(false);
            showNetDialog();
            getData();
        }
    }

    private void switchNewest() {
        if (orderType != TIME) {
            curPage = 1;
            totalPage = 0;
            orderType = TIME;
            mStarButton.setSelected(false);
            mNewestButton.setSelected(true);
            showNetDialog();
            getData();
        }
    }

    /**
     * This is a ceiling division by PAGESIZE. For example, 23 cards give 2 + 1 = 3 pages, 20 cards
     * give exactly 2 pages, and 0 cards give 0.
     */
    private void caclTotalPage(FindDetailInfo detailInfo) {
        int totalCnt = detailInfo.getVoiceCnt();
        totalPage = totalCnt / PAGESIZE + ((totalCnt % PAGESIZE > 0) ? 1 : 0);
    }

    private void loadMore() {
        // For example, with curPage 2 and totalPage 3 it fetches page 3, and after that curPage
        // equals totalPage, so further scrolls do nothing.
        if (curPage < totalPage && totalPage > 0) {
            // isLoading is set only here and cleared in loadComplete, so only load-more requests
            // are guarded against overlap.
            isLoading = true;
            curPage += 1;
            getData();
        }
    }

    /**
     * Called on success and on failure, so the guard and both progress indicators are always
     * reset.
     */
    private void loadComplete() {
        isLoading = false;
        closeNetDialog();
        mSwipeRefreshLayout.setRefreshing(false);
    }


    /**
     * Goes back to page 1 but keeps the current orderType and totalPage.
     */
    @Override
    public void onRefresh() {
        curPage = 1;
        getData();
    }

    public void getData() {
        // Later pages show the dialog here; the first page relies on the swipe spinner or on the
        // dialog opened by the sort switches.
        if (curPage > 1) {
            showNetDialog();
        }
        // The uid must be a decimal integer string, otherwise Integer.valueOf throws before any
        // request is sent. The fourth argument is 1 for the first page and 0 for later pages.
        request.queryVoiceCardByLabel(Integer.valueOf(loginManager.getUid()),
                labelId, orderType, curPage > 1 ? 0 : 1, curPage, PAGESIZE, new SnailRequest.SnailCallback<FindDetailItem>() {

                    @Override
                    public void onSuccess(FindDetailItem findDetailItem) {
                        loadComplete();
                        FindDetailInfo detailInfo = findDetailItem.getData();
                        caclTotalPage(detailInfo);
                        showContent(detailInfo);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage) {
                        loadComplete();
                        // A failed later page leaves the items already shown in place; only a
                        // failed first page swaps the grid for the empty view.
                        if (curPage == 1) {
                            showEmptyView();
                        }
                    }
                });
    }

    /**
     * The first response creates the adapter and is the only point where the empty view is shown
     * or hidden from the list size. Later responses pass page 1 to appendItems and other pages to
     * insertItems.
     */
    private void showContent(FindDetailInfo detailInfo) {
        List<VoiceCardInfo> list = detailInfo.getList();
        if (mAdapter == null) {
            mAdapter = new FindTagAdapter(this, mRequestManger, -1, list);
            mGridView.setAdapter(mAdapter);
            if (list.isEmpty()) {
                showEmptyView();
            } else {
                hideEmptyView();
            }
        } else {
            if (curPage == 1) {
                mAdapter.appendItems(list);
            } else {
                mAdapter.insertItems(list);
            }
        }
        // The header fields are rewritten from every response, whichever page it is.
        mVoiceCnt.setText(Util.getFormatStr(this, R.string.find_detail_voice_cnt, detailInfo.getVoiceCnt()));
        mDesc.setText(detailInfo.getLabelDesc());
        // The description row is hidden whenever the label description is empty.
        mDescContainer.setVisibility(Util.isStringEmpty(detailInfo.getLabelDesc()) ? View.GONE : View.VISIBLE);
        mRequestManger.load(detailInfo.getPicUrl())
                .placeholder(R.drawable.default_img)
                .error(R.drawable.default_img)
                .centerCrop()
                .into(mImage);
    }

    public void showEmptyView() {
        mEmptyView.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setVisibility(View.GONE);
    }

    public void hideEmptyView() {
        mEmptyView.setVisibility(View.GONE);
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions below 2 are ignored, and the card is then looked up by id rather than by
        // position.
        if (position < 2) return;
        VoiceCardInfo voiceCardInfo = mAdapter.getItem((int) id);
        // The current user's uid is set on the card before it is handed to the history screen.
        voiceCardInfo.setUseruid(loginManager.getUid());
        Intent intent = new Intent(this, VoiceCardHistoryActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("arg_voice_card_info", voiceCardInfo);
        intent.putExtras(bundle);
        startActivity(intent);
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
    protected void onStop() {
        super.onStop();
        // Stops the spinner when the activity leaves the screen, even if a request is still
        // pending.
        mSwipeRefreshLayout.setRefreshing(false);
    }
}
