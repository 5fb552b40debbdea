/*
 * Shows the discovery screen: a header of tag labels above a grid of voice cards, both filled from
 * one server request keyed by the logged-in user's uid. onCreate captures the hosting MainActivity
 * and a LoginManager, initViews inflates and binds the layout and registers for events, and
 * initData sets the title, loads the avatar and starts the first fetch. Pull-to-refresh repeats
 * getData, whose callback feeds showContent. showContent creates the grid adapter on the first
 * success and appends to it afterwards. Taps on the avatar or the more button open the side menu
 * or the login screen, and grid taps open a card's history screen.
 */
package com.sybemex.snailCommune.activity.find;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.audiocard.VoiceCardHistoryActivity;
import com.sybemex.snailCommune.activity.base.BaseLazyFragment;
import com.sybemex.snailCommune.activity.login.LoginActivity;
import com.sybemex.snailCommune.activity.main.MainActivity;
import com.sybemex.snailCommune.adapter.FindTagAdapter;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.model.events.LoginRoomOrVoiceCardEvent;
import com.sybemex.snailCommune.model.events.RefreshUserInfoEvent;
import com.sybemex.snailCommune.model.find.FindInfos;
import com.sybemex.snailCommune.model.find.FindItem;
import com.sybemex.snailCommune.model.speech.VoiceCardInfo;
import com.sybemex.snailCommune.model.tag.TagInfo;
import com.sybemex.snailCommune.service.request.SnailRequest;
import com.sybemex.snailCommune.service.request.VoiceCardRequest;
import com.sybemex.snailCommune.support.VoiceController;
import com.sybemex.snailCommune.widget.CircularImage;
import com.sybemex.snailCommune.widget.ResideMenu.ResideMenu;
import com.sybemex.snailCommune.widget.voicecart.BoxGirdLayout;
import com.sybemex.snailCommune.widget.voicecart.HeaderGridView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class FindFragment extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    private static final String TAG = FindFragment.class.getSimpleName();

    @Bind(R.id.actionbar_avatar)
    CircularImage actionbarAvatar;
    @Bind(R.id.actionbar_title)
    TextView actionbarTitle;
    @Bind(R.id.actionbar_progressbar)
    ProgressBar mProgressBar;

    @Bind(R.id.find_header_gridview)
    HeaderGridView mHeaderGridView;
    @Bind(R.id.find_swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    private View headerView;

    private BoxGirdLayout mTagContainer;

    private FindTagAdapter mAdapter;

    /**
     * Cast from getActivity in onCreate, so the fragment must be hosted by MainActivity or
     * onCreate throws ClassCastException.
     */
    private MainActivity mContext;

    /**
     * Created in initData and handed to the adapter in showContent. This works because getData,
     * whose result reaches showContent, is first called from initData after the assignment.
     */
    private RequestManager requestManager;

    private LoginManager loginManager;

    /**
     * Read in onActivityCreated, once the activity has built its menu. openResideMenu uses it only
     * when a uid is present.
     */
    private ResideMenu resideMenu;

    public static FindFragment newInstance() {
        return new FindFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = (MainActivity) getActivity();
        loginManager = new LoginManager(getActivity());
    }


    @Override
    public void onResume() {
        super.onResume();
        // VoiceController.isAutoPlay is a static flag that may change while the fragment is
        // paused, so it is re-read on each resume as well as in setUpView.
        mProgressBar.setVisibility(VoiceController.isAutoPlay ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        resideMenu = mContext.getResideMenu();
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find, container, false);
        // Paired with unregister in onDestroyView, so each recreated view registers once; EventBus
        // rejects registering the same subscriber twice.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this, view);
        initHeaderView();
        setUpView();
        return view;
    }

    private void setUpView() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mHeaderGridView.setOnItemClickListener(this);
        mProgressBar.setVisibility(VoiceController.isAutoPlay ? View.VISIBLE : View.GONE);
    }

    private void initHeaderView() {
        // Inflated without a parent, so it stays detached until showContent adds it to the grid as
        // a header.
        headerView = LayoutInflater.from(mContext).inflate(R.layout.layout_find_header, null);
        mTagContainer = (BoxGirdLayout) headerView.findViewById(R.id.find_tag_container);
    }

    @Override
    protected void initData() {
        actionbarTitle.setText(R.string.find);
        requestManager = Glide.with(this);
        updateAvatar();
        getData();
    }

    public void getData() {
        // With no uid there is nothing to request, so the spinner is stopped to keep a logged-out
        // pull-to-refresh from leaving it spinning.
        if (TextUtils.isEmpty(loginManager.getUid())) {
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }
        // Posting defers setRefreshing(true) until the view's queued layout work has run, because
        // calling it before the layout is measured may not show the indicator.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
        VoiceCardRequest voiceCardRequest = new VoiceCardRequest();
        // The uid is parsed with Integer.valueOf, so it must be a decimal integer string or this
        // throws NumberFormatException before the request is sent.
        voiceCardRequest.getFindList(Integer.valueOf(loginManager.getUid()), new SnailRequest.SnailCallback<FindItem>() {
            @Override
            public void onSuccess(FindItem findItem) {
                // After onDestroyView, ButterKnife.unbind sets the bound fields to null, so a
                // response arriving after the view is gone is dropped here.
                if (mSwipeRefreshLayout == null)
                    return;
                mSwipeRefreshLayout.setRefreshing(false);
                showContent(findItem.getData());
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                if (mSwipeRefreshLayout == null)
                    return;
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    public void showContent(FindInfos findInfos) {
        List<TagInfo> tagList = findInfos.getLabelList();
        List<VoiceCardInfo> voiceCardList = findInfos.getVoiceList();
        // Labels are passed on every call and voice cards are appended to the existing adapter, so
        // a refresh adds the new result to what is already shown rather than replacing it.
        mTagContainer.addLabels(tagList);
        // The header is added only while the adapter is being created, which keeps later results
        // from adding it again.
        if (mAdapter == null) {
            mAdapter = new FindTagAdapter(mContext, requestManager, -1, voiceCardList);
            mHeaderGridView.addHeaderView(headerView);
            mHeaderGridView.setAdapter(mAdapter);
        } else {
            mAdapter.appendItems(voiceCardList);
        }
    }

    private void updateAvatar() {
        Glide.with(this).load(loginManager.getHeadImgUrl()).crossFade().placeholder(R.drawable.default_head).into(actionbarAvatar);
    }

    @OnClick({R.id.actionbar_more, R.id.actionbar_avatar})
    public void openResideMenu() {
        // A logged-out user is sent to LoginActivity instead of the menu.
        if (TextUtils.isEmpty(loginManager.getUid())) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            resideMenu.openMenu(0);
        }
    }

    @OnClick(R.id.actionbar_button_container)
    public void onLoginChatRoom() {
        // Only posts the event; whichever subscriber handles LoginRoomOrVoiceCardEvent decides
        // what happens next.
        EventBus.getDefault().post(new LoginRoomOrVoiceCardEvent());
    }

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public void onDestroyView() {
        // Unregistering first stops onEventMainThread from calling updateAvatar on an avatar field
        // that unbind is about to clear.
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
        if (mSwipeRefreshLayout != null)
            mSwipeRefreshLayout.setRefreshing(false);
        super.onDestroyView();
    }

    /**
     * EventBus calls methods named onEventMainThread on the main thread, so the avatar view can be
     * updated directly when user info changes.
     */
    public void onEventMainThread(RefreshUserInfoEvent event) {
        updateAvatar();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the first positions belong to the header row
        if (position >= 2) {
            // The adapter index comes from the id argument cast to int.
            VoiceCardInfo voiceCardInfo = mAdapter.getItem((int) id);
            // The logged-in uid is written into the adapter's own item before it is parcelled, so
            // the history screen receives it along with the card.
            voiceCardInfo.setUseruid(loginManager.getUid());
            android.content.Intent intent = new android.content.Intent(mContext, VoiceCardHistoryActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("arg_voice_card_info", voiceCardInfo);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
