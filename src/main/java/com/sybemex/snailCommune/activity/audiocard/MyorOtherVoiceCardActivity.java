/*
 * Shows a user's voice cards in a two-column grid with pull-to-refresh and load-more paging,
 * either for the logged-in user or for another user whose uid arrives in the launching intent.
 * initData picks the uid and title and requests the first page; the swipe listener and the
 * idle-at-bottom scroll listener request further pages through pageQueryData. Its callback copies
 * the owner's profile onto each card and appends the cards to the adapter. pageIndex and
 * isInRequest are shared by these paths, and tapping a card opens its history screen.
 */
package com.sybemex.snailCommune.activity.audiocard;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.model.speech.VoiceCardInfo;
import com.sybemex.snailCommune.model.voicecard.QueryVoiceCardData;
import com.sybemex.snailCommune.model.voicecard.QueryVoiceCardItem;
import com.sybemex.snailCommune.service.request.SnailRequest;
import com.sybemex.snailCommune.service.request.VoiceCardRequest;
import com.sybemex.snailCommune.util.ItemClickSupport;
import com.sybemex.snailCommune.widget.voicecart.GirdDecoration;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MyorOtherVoiceCardActivity extends BaseActivity implements ItemClickSupport.OnItemClickListener {
    @Bind(R.id.null_data_iv)
    ImageView nullDataIv;
    @Bind(R.id.null_data_tv)
    TextView nullDataTv;
    @Bind(R.id.voice_card_rv)
    RecyclerView voiceCardRv;
    @Bind(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;
    MyorOtherVoiceCardAdapter adapter;
    /**
     * 1-based number of the next page to request; a refresh resets it to 1, and it advances only
     * when a non-empty page arrives.
     */
    int pageIndex = 1;
    int pageSize = 10;
    String uid;
    LoginManager loginManager;
    /**
     * Profile of the card owner, filled from a response by storeUserInfo and copied onto every
     * card; while nickname is empty the profile is treated as not yet read.
     */
    private String nickname, birthday, cityName, headPicUrl;
    private int sex;

    /**
     * Set before a refresh or load-more request and cleared in both callbacks; only the load-more
     * path checks it.
     */
    private boolean isInRequest = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_voice_card);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        MobclickAgent.onResume(this);
    }

    private void initView() {
        voiceCardRv.setLayoutManager(new GridLayoutManager(this, 2));
        GirdDecoration divider = new GirdDecoration(2, getResources().getDimensionPixelOffset(R.dimen.label_space), true);
        voiceCardRv.addItemDecoration(divider);
        adapter = new MyorOtherVoiceCardAdapter(this);
        voiceCardRv.setAdapter(adapter);
        ItemClickSupport itemClickSupport = ItemClickSupport.addTo(voiceCardRv);
        itemClickSupport.setOnItemClickListener(this);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts from page 1, so the success callback clears the adapter
                // before adding the new page.
                pageIndex = 1;
                isInRequest = true;
                pageQueryData(uid, pageIndex, pageSize);
            }
        });
        voiceCardRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                        // More is loaded only when the last item is on screen after scrolling
                        // stops; e.g. with 10 cards loaded, page 2 is requested once position 9 is
                        // visible.
                        if (layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                            if (!isInRequest) {
                                isInRequest = true;
                                pageQueryData(uid, pageIndex, pageSize);
                            }
                        }
                        // Glide requests are paused while the list is being dragged or is settling
                        // and resumed here when it comes to rest.
                        Glide.with(MyorOtherVoiceCardActivity.this).onStart();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:// 拖动
                    case RecyclerView.SCROLL_STATE_SETTLING:
                    default:
                        Glide.with(MyorOtherVoiceCardActivity.this).onStop();
                        break;
                }
            }

        });
    }

    private void initData() {
        loginManager = new LoginManager(this);
        uid = getIntent().getStringExtra("uid");
        // An absent uid, or one equal to the logged-in user's, means the viewer is looking at
        // their own cards, and uid becomes the login uid.
        if (TextUtils.isEmpty(uid) || uid.equals(loginManager.getUid())) {
            uid = loginManager.getUid();
            showTop("我的声卡");
        } else {
            String nickName = getIntent().getStringExtra("nickname");
            if (!TextUtils.isEmpty(nickName)) {
                // Names longer than 8 characters are cut to 8 plus an ellipsis before the title
                // suffix is added; e.g. a 10-character name keeps its first 8 characters.
                if (nickName.length() > 8) {
                    nickName = nickName.substring(0, 8) + "…";
                }
                showTop(nickName + "的声卡");
            } else {
                showTop("他的声卡");
            }
        }
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
            }
        });
        pageQueryData(uid, pageIndex, pageSize);
    }

    private void pageQueryData(String uid, int pageIndex, int pageSize) {
        if (!TextUtils.isEmpty(uid)) {
            VoiceCardRequest request = new VoiceCardRequest();
            // uid must be numeric text because it is parsed to int; the second argument stays true
            // until storeUserInfo has stored a non-empty nickname.
            request.pageQueryVoiceCard(Integer.parseInt(uid), TextUtils.isEmpty(nickname), pageIndex, pageSize, pageQueryDataCallback);
        }
    }

    SnailRequest.SnailCallback<QueryVoiceCardItem> pageQueryDataCallback = new SnailRequest.SnailCallback<QueryVoiceCardItem>() {

        @Override
        public void onSuccess(final QueryVoiceCardItem queryVoiceCardItem) {
            isInRequest = false;
            swipeRefresh.setRefreshing(false);
            new AsyncTask<Void, Void, List<VoiceCardInfo>>() {

                @Override
                protected List<VoiceCardInfo> doInBackground(Void... params) {
                    // The list is extracted and the profile stored off the main thread; adapter
                    // and view changes wait for onPostExecute, which runs on the main thread.
                    QueryVoiceCardData queryVoiceCardData = queryVoiceCardItem.getData();
                    List<VoiceCardInfo> list = queryVoiceCardData != null ? queryVoiceCardData.getList() : null;
                    if (queryVoiceCardData != null && TextUtils.isEmpty(nickname)) {
                        storeUserInfo(queryVoiceCardData);
                    }
                    return list;
                }

                @Override
                protected void onPostExecute(List<VoiceCardInfo> list) {
                    super.onPostExecute(list);
                    // pageIndex still holds the number of the page just received, so a value of 1
                    // means a first load or a refresh, and the old cards are dropped.
                    if (pageIndex == 1) {
                        adapter.clear();
                    }
                    if (list != null && !list.isEmpty()) {
                        // Advanced only for a non-empty page, so after the last page another
                        // scroll to the bottom asks for the same page number again.
                        pageIndex++;
                        for (VoiceCardInfo item : list) {
                            // Each card gets the owner uid, the viewer's login uid and the stored
                            // profile, which the adapter later reads for the avatar and nickname.
                            item.setUid(Integer.parseInt(uid));
                            item.setUseruid(loginManager.getUid());
                            item.setSex(sex);
                            item.setNickname(nickname);
                            item.setHeadurl(headPicUrl);
                            item.setCityName(cityName);
                            item.setBirthday(birthday);
                            adapter.add(item);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    // The empty-state image and text are shown whenever the adapter ends up with
                    // no cards, including after a refresh that returns none.
                    if (adapter.getItemCount() == 0) {
                        nullDataIv.setVisibility(View.VISIBLE);
                        nullDataTv.setVisibility(View.VISIBLE);
                    } else {
                        nullDataIv.setVisibility(View.GONE);
                        nullDataTv.setVisibility(View.GONE);
                    }
                }
            }.execute();
        }

        @Override
        public void onFail(int errorCode, String failMessage) {
            isInRequest = false;
            swipeRefresh.setRefreshing(false);
            // Only the server message ILLEGAL_UID gets the user-not-found toast; every other
            // failure, whatever its errorCode, shows the network-error toast.
            if ("ILLEGAL_UID".equals(failMessage)) {
                showToast(MyorOtherVoiceCardActivity.this, "用户不存在");
            } else {
                showToast(MyorOtherVoiceCardActivity.this, "网络错误");
            }
        }

    };

    private void storeUserInfo(QueryVoiceCardData queryVoiceCardData) {
        nickname = queryVoiceCardData.getNickname();
        // An empty sex string maps to 0; any other value is parsed, e.g. "1" gives 1.
        sex = TextUtils.isEmpty(queryVoiceCardData.getSex()) ? 0 : Integer.parseInt(queryVoiceCardData.getSex());
        birthday = queryVoiceCardData.getBirthday();
        cityName = queryVoiceCardData.getCityName();
        headPicUrl = queryVoiceCardData.getHeadPicUrl();
        birthday = queryVoiceCardData.getBirthday();
        cityName = queryVoiceCardData.getCityName();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        ItemClickSupport.removeFrom(voiceCardRv);
        super.onDestroy();
    }

    @Override
    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
        VoiceCardInfo voiceCardInfo = adapter.getItem(position);
        Intent intent = new Intent(this, VoiceCardHistoryActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("arg_voice_card_info", voiceCardInfo);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
