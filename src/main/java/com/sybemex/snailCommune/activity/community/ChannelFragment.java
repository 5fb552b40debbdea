/*
 * Shows the community channel list: a banner carousel as the list header, above one row per forum
 * with either a follow button or an unread count. Data comes from one channel query, run on every
 * resume and whenever a local broadcast with ATTENTION_SUCCESS_ACTION arrives. Its JSON reply
 * refills the shared slide and forum lists, which the adapter and the row click listener both
 * read. Tapping a row opens the channel detail screen. Tapping follow sends a logged-out user to
 * login; otherwise it posts a follow request and then reloads the list.
 */
package com.sybemex.snailCommune.activity.community;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseFragment;
import com.sybemex.snailCommune.activity.login.LoginActivity;
import com.sybemex.snailCommune.activity.main.MainActivity;
import com.sybemex.snailCommune.entity.Banner;
import com.sybemex.snailCommune.entity.BannerInfo;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.service.request.CommunityRequest;
import com.sybemex.snailCommune.util.ListUtil;
import com.sybemex.snailCommune.util.Util;
import com.sybemex.snailCommune.widget.ResideMenu.ResideMenu;
import com.sybemex.snailCommune.widget.community.CyclePlayView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

public class ChannelFragment extends BaseFragment {
    private static final String TAG = ChannelFragment.class.getSimpleName();

    /**
     * Forum rows parsed from the reply's forumList, replaced as a whole on each successful load
     * and shared by the adapter, the row click listener and addFollow's local update.
     */
    private List<Map<String, Object>> mForumList;
    private List<Map<String, Object>> mSlideList;// 接口返回的轮播图片列表
    private CyclePlayView mBannerView;// 轮播控件

    private ListView mChannelListView;
    private ChannelAdapter mChannelAdapter;

    private Activity mActivity;

    /**
     * Set only when hosted by MainActivity; otherwise it stays null and the banner is not added to
     * the menu's ignored views.
     */
    private ResideMenu resideMenu;

    /**
     * Action of the local broadcast that triggers a reload of the channel list.
     */
    public static final String ATTENTION_SUCCESS_ACTION = "attention.success.action";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for inflating rows and building intents later; it is set before onCreateView, which
        // already uses it to inflate the banner.
        mActivity = getActivity();
        if (mActivity instanceof MainActivity) {
            resideMenu = ((MainActivity) mActivity).getResideMenu();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_community_channel, null);
        // 轮播图片
        mBannerView = (CyclePlayView) LayoutInflater.from(mActivity).inflate(R.layout.layout_community_channel_banner,
                null);

        // The receiver is registered here and removed in onDestroyView, so its registration
        // follows the view's lifetime rather than the fragment's.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ATTENTION_SUCCESS_ACTION);
        LocalBroadcastManager mBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        mBroadcastManager.registerReceiver(mReceiver, filter);

        initialize(view);
        return view;
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ATTENTION_SUCCESS_ACTION.equals(action)) {
                loadDataFromServer();
            }
        }
    };

    private void initialize(View view) {
        mChannelListView = (ListView) view.findViewById(R.id.listview_channel);
        mChannelAdapter = new ChannelAdapter();

        // The banner becomes list position 0, so each forum row's list position is one more than
        // its index in mForumList; the click listener relies on this offset.
        mChannelListView.addHeaderView(mBannerView);
        mChannelListView.setAdapter(mChannelAdapter);

        mChannelListView.setOnItemClickListener(mItemClickListener);// 点击监听
        if (null != resideMenu) {
            // Keeps the reside menu from taking swipes made on the banner.
            resideMenu.addIgnoredView(mBannerView);
        }
    }

    @Override
    public void onResume() {
        // Reloads from the server on every resume, including returns from other screens, so follow
        // states and unread counts are refreshed.
        super.onResume();

        // 从服务器获取数据
        loadDataFromServer();

        MobclickAgent.onPageStart(ChannelFragment.class.getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ChannelFragment.class.getSimpleName());
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
        super.onDestroyView();
    }

    /**
     * Logged in means the stored uid is non-empty; a new LoginManager is read on every call.
     */
    private boolean isLogin() {
        LoginManager loginMgr = new LoginManager(getActivity());
        return !Util.isStringEmpty(loginMgr.getUid());
    }

    private class ChannelAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as zero rows and is replaced by an empty list, so getItem and the
            // click listener find a list rather than null before the first load.
            int count = 0;
            if (mForumList != null) {
                count = mForumList.size();
            } else {
                mForumList = new ArrayList<Map<String, Object>>();
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            return mForumList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder;
            if (convertView == null) {
                mViewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_community_channel, null);
                convertView.setTag(mViewHolder);
                mViewHolder.mLeftColorBarView = convertView.findViewById(R.id.img_left_color_bar);
                mViewHolder.mTitleText = (TextView) convertView.findViewById(R.id.text_channel_title);
                mViewHolder.mDesText = (TextView) convertView.findViewById(R.id.text_channel_des);
                mViewHolder.mAttentionText = (TextView) convertView.findViewById(R.id.tv_channel_attention_btn);
                mViewHolder.mAttentionNum = (TextView) convertView.findViewById(R.id.tv_channel_attention_num);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }

            // 判断是否登录，区分关注按钮和 未读数量显示
            if (!isLogin()) {
                // Logged-out rows start with the follow button; the isFollow check below then sets
                // both views again for every row.
                mViewHolder.mAttentionText.setVisibility(View.VISIBLE);
                mViewHolder.mAttentionNum.setVisibility(View.GONE);
            }

            // Alternating bar colours: positions 0, 2, 4 get blue_bg, and positions 1, 3, 5 get
            // community_channel_bar_even.
            if (position % 2 == 0) {
                mViewHolder.mLeftColorBarView.setBackgroundResource(R.color.blue_bg);
            } else {
                mViewHolder.mLeftColorBarView.setBackgroundResource(R.color.community_channel_bar_even);
            }
            // 设置标题
            String mainTitle = (String) mForumList.get(position).get("mainTitle");
            mViewHolder.mTitleText.setText(mainTitle);
            // 设置描述
            String subTitle = (String) mForumList.get(position).get("subTitle");
            mViewHolder.mDesText.setText(subTitle);

            // Both values default to 0, so a missing or non-numeric isFollow leaves the follow
            // button shown; if isFollow parses but unreadTopicNum fails, unreadNum stays 0.
            int unreadType = 0;
            int unreadNum = 0;
            try {
                String isFollow = mForumList.get(position).get("isFollow").toString().trim();
                unreadType = Integer.parseInt(isFollow);
                String unreadText = mForumList.get(position).get("unreadTopicNum").toString().trim();
                unreadNum = Integer.parseInt(unreadText);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (unreadType == 0) {
                mViewHolder.mAttentionText.setVisibility(View.VISIBLE);
                mViewHolder.mAttentionNum.setVisibility(View.GONE);
            } else {
                mViewHolder.mAttentionNum.setVisibility(View.VISIBLE);
                mViewHolder.mAttentionText.setVisibility(View.GONE);

                // The count is capped for display: 150 shows "99+", 99 shows "99", 0 shows "0".
                if (unreadNum > 99) {
                    mViewHolder.mAttentionNum.setText("99+");
                } else {
                    mViewHolder.mAttentionNum.setText(unreadNum + "");
                }
            }

            // 设置关注监听
            final int forumId = (Integer) mForumList.get(position).get("forumId");
            // The listener is replaced on each bind, so a recycled view always acts on the forum
            // now at this position; forumId must deserialize as an Integer or the cast above
            // throws.
            mViewHolder.mAttentionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Login is checked at click time, not bind time, so a user who logs in after
                    // the row was drawn goes straight to the follow request.
                    if (!isLogin()) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    } else {
                        addFollow(forumId, v, position);
                    }
                }
            });

            return convertView;
        }

        class ViewHolder {
            View mLeftColorBarView;
            TextView mTitleText;
            TextView mDesText;
            TextView mAttentionText;
            TextView mAttentionNum;
        }

    }

    /**
     * Sends the stored uid as it is, even when logged out; the reply arrives through the Handler
     * created here on the calling thread's looper.
     */
    private void loadDataFromServer() {
        LoginManager loginManager = new LoginManager(getActivity());
        String uidStr = loginManager.getUid();
        CommunityRequest communityRequest = new CommunityRequest();
        communityRequest.queryChannel(uidStr, new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                // Only what 300 is parsed, with obj taken as a JSON string; other codes are
                // ignored.
                case 300:
                    Object data = msg.obj;
                    try {
                        ObjectMapper mapper = new ObjectMapper();
                        Map<String, Object> map = mapper.readValue((String) data, Map.class);
                        String isSuccess = map.get("isSuccess").toString();
                        // On "T" both lists are replaced, the banner first, and then the rows are
                        // redrawn; any other value or a parse error leaves the current data shown.
                        if ("T".equals(isSuccess)) {
                            Map<String, Object> mapData = (Map<String, Object>) map.get("data");
                            mSlideList = (List<Map<String, Object>>) mapData.get("slideList");
                            setBannerData(mSlideList);
                            mForumList = (List<Map<String, Object>>) mapData.get("forumList");
                            mChannelAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
                }
                return false;
            }
        }));
    }

    /** 设置轮播图数据 */
    private void setBannerData(List<Map<String, Object>> list) {
        BannerInfo bannerInfo = new BannerInfo();
        List<Banner> bannerList = new ArrayList<Banner>();
        // The null check in the loop condition lets a missing slideList produce an empty banner
        // list.
        for (int i = 0; list != null && i < list.size(); i++) {
            Banner banner = new Banner();

            banner.imgUrl = (String) list.get(i).get("picUrl");
            banner.browserUrl = (String) list.get(i).get("forwardUrl");
            bannerList.add(banner);
        }

        // A null or empty slide list falls back to one default image; otherwise the banners rotate
        // every 5 * 1000 = 5000 ms.
        if (ListUtil.isEmpty(list)) {
            mBannerView.setDefaultBanner(R.drawable.my_oil_bg);
        } else {
            bannerInfo.bannerData = bannerList;
            bannerInfo.interval = 5 * 1000;// 轮播图滚动时间
            mBannerView.setData(getChildFragmentManager(), bannerInfo);
        }
    }

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Returns early while no forums are loaded.
            if (mForumList.size() == 0)
                return;
            // 减去添加轮播栏增加的位置
            int pos = position - 1;
            // For example, the first forum row is list position 1 and maps to index 0.
            Intent intent = new Intent(mActivity, ChannelDetailActivity.class);

            Map<String, Object> map = mForumList.get(pos);

            String title = (String) map.get("mainTitle");
            // forumId and isFollow must be Integers here, while isCanIm is parsed from its string
            // form, so it may arrive as a number or a numeric string.
            int forumid = (Integer) map.get("forumId");
            int unreadType = (Integer) map.get("isFollow");
            intent.putExtra("channel_title_key", title);
            intent.putExtra("channel_forumid_key", forumid);
            intent.putExtra("channel_isfollow_key", unreadType);
            int isCanIm = Integer.parseInt(map.get("isCanIm").toString());
            intent.putExtra("isCanIm", isCanIm);

            List<Map<String, Object>> ims = (List<Map<String, Object>>) map.get("imChatGroupList");
            // Group extras are added only when isCanIm is 1 and imChatGroupList is non-empty, and
            // only the first entry's groupId and groupName are passed.
            if (isCanIm == 1 && ims.size() > 0) {
                String groupId = Util.toString(ims.get(0).get("groupId"));
                String groupName = Util.toString(ims.get(0).get("groupName"));
                intent.putExtra("groupId", groupId);
                intent.putExtra("groupName", groupName);
            }
            startActivity(intent);

            // The Baidu event is sent only for a non-empty title.
            if (!TextUtils.isEmpty(title))
                StatService.onEvent(getActivity(), "channel", title);
        }
    };

    private void addFollow(final int forumId, final View view, final int position) {
        CommunityRequest communityRequest = new CommunityRequest();

        LoginManager loginMgr = new LoginManager(getActivity());
        // Reached only from a logged-in click, so the uid is non-empty; it must also parse as an
        // int.
        int mUid = Integer.parseInt(loginMgr.getUid());
        communityRequest.addFollowForum(mUid, forumId, new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                case 300:
                    try {
                        Object data = msg.obj;
                        ObjectMapper mapper = new ObjectMapper();
                        Map<String, Object> map = mapper.readValue((String) data, Map.class);
                        String isSuccess = map.get("isSuccess").toString();
                        // On success the tapped button hides at once and the row captured at bind
                        // time is marked followed locally; the full reload then replaces
                        // mForumList with the server's state.
                        if ("T".equals(isSuccess)) {
                            view.setVisibility(View.GONE);
                            mForumList.get(position).put("isFollow", 1);
                            loadDataFromServer();
                        } else {
                            showToast(getActivity(), "关注失败");
                        }
                    } catch (Exception e) {
                    }
                    break;

                default:
                    // Any code other than 300 shows a server error toast, while parse errors in
                    // the 300 branch are dropped without a message.
                    showToast(getActivity(), "服务器异常");
                    break;
                }
                return false;
            }
        }));

    }

    /**
     * Returns the banner header inflated in onCreateView, which is null before that runs.
     */
    public View getBannerView() {
        return mBannerView;
    }

}
