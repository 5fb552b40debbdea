/*
 * Renders one community post (author avatar and name, time, pinned tag, text or vote, picture
 * grid, like and comment counts) from a loosely typed Map and routes taps on it to login,
 * profiles, topic detail, or callbacks set by the host. A styled boolean chosen at inflation fixes
 * list or detail mode: detail mode also finds the vote option views and shows either selectable
 * options or result bars. setData must be called before taps that read the stored entity.
 * Submitting a vote mutates that same Map, sends the vote through CommunityRequest, redraws
 * results on a "T" reply and broadcasts the updated Map locally.
 */
package com.sybemex.snailCommune.widget.community;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.activity.community.TopicDetailActivity;
import com.sybemex.snailCommune.activity.home.OtherActivity;
import com.sybemex.snailCommune.activity.login.LoginActivity;
import com.sybemex.snailCommune.activity.mine.MyActivity;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.service.request.CommunityRequest;
import com.sybemex.snailCommune.service.request.MineRequest;
import com.sybemex.snailCommune.util.ListUtil;
import com.sybemex.snailCommune.util.Util;
import com.sybemex.snailCommune.widget.CircularImage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * @Description 帖子子项
 */
public class CommunityItemView extends LinearLayout {

    /**
     * Kept for inflation, resources, Glide and starting activities, so a Context that can start
     * activities is expected.
     */
    private Context mContext;
    /**
     * Read once in the constructor from the first CommunityItemView attribute, defaulting to true;
     * it decides which views initView looks up and which branches initData and the comment tap
     * take.
     */
    private boolean mIsList;
    /**
     * Like and comment counts come from setData's arguments rather than from the entity, and
     * initData writes them into the count TextViews.
     */
    private int mDiggTotalCnt = 0;

    private int mCommentTotalCnt = 0;
    private OnZanClickListener mOnZanClickListener;
    private OnContentClickListener mOnContentClickListener;
    private onShareClickerLister mOnShareClickerLister;
    /**
     * The Map given to setData, shared with the vote submit and comment handlers; refreshVote and
     * the submit handler write back into it, so the caller's Map changes too.
     */
    private Map<String, Object> mCommunityItemEntity;
    ViewHoder viewHoder;

    public CommunityItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // Index 0 of the CommunityItemView styleable is read as the list/detail flag before
        // inflation, and the array is recycled right after as TypedArray requires.
        TypedArray typeArray = context.obtainStyledAttributes(attrs,
                R.styleable.CommunityItemView);
        mIsList = typeArray.getBoolean(0, true);
        typeArray.recycle();

        // Inflates into this view, so findViewById in initView finds the children; initView must
        // run before addListener because addListener only wires the submit button if initView
        // found it.
        LayoutInflater.from(mContext).inflate(R.layout.item_community_view, this);
        viewHoder = new ViewHoder();
        initView(viewHoder);
        addListener(viewHoder);
    }

    public void setOnZanClickListener(OnZanClickListener zanClickListener) {
        this.mOnZanClickListener = zanClickListener;
    }

    public void setOnContentClickListener(OnContentClickListener contentClickListener) {
        this.mOnContentClickListener = contentClickListener;
    }

    public void setOnShareClickListener(onShareClickerLister shareClickerLister) {
        this.mOnShareClickerLister = shareClickerLister;
    }

    /**
     * Caches the child views in the holder and sets their starting visibility. The four vote
     * detail views are looked up only in detail mode, so in list mode they stay null and the vote
     * item methods must not run.
     */
    private void initView(ViewHoder hoderView) {
        hoderView.mIconImg = (CircularImage) findViewById(R.id.img_user_icon);
        hoderView.mNickName = (TextView) findViewById(R.id.text_nickname);
        hoderView.mSendTime = (TextView) findViewById(R.id.text_send_time);
        hoderView.topTxt = (TextView) findViewById(R.id.top_txt);
        hoderView.mCommentTextView = (CommentTextView) findViewById(R.id.communitytext_content);
        hoderView.mListContentImg = (CommunityGridView) findViewById(R.id.gridview_list_community_img);
        hoderView.mDetailContentImg = (CommunityGridView) findViewById(
                R.id.gridview_detail_community_img);
        hoderView.mVoteLayout = (LinearLayout) findViewById(R.id.ly_vote);
        hoderView.mVoteTitle = (TextView) findViewById(R.id.text_vote_title);
        hoderView.mVoteDes = (TextView) findViewById(R.id.text_vote_des);
        hoderView.mVoteNum = (TextView) findViewById(R.id.text_vote_num);
        hoderView.mCommentLayout = (RelativeLayout) findViewById(R.id.rl_comment);
        hoderView.mCommentNum = (TextView) findViewById(R.id.text_comment_num);
        hoderView.mZanLayout = (RelativeLayout) findViewById(R.id.rl_zan);
        hoderView.mZanIcon = (ImageView) findViewById(R.id.img_zan_icon);
        hoderView.mZanNum = (TextView) findViewById(R.id.text_zan_num);
        hoderView.mShareLayout = (RelativeLayout) findViewById(R.id.rl_share);
        hoderView.mVoteProjectSelectLayout = (LinearLayout) findViewById(R.id.ly_vote_project_select);
        hoderView.mVoteProjectSelectResultLayout = (LinearLayout) findViewById(R.id.ly_vote_project_select_result);

        if (!mIsList) {
            hoderView.mVoteProjectContainer = (LinearLayout) findViewById(R.id.layout_vote_project_container);
            hoderView.mVoteSubmit = (TextView) findViewById(R.id.text_vote_project_submit);
            hoderView.mVoteProjectResultContainer = (LinearLayout) findViewById(R.id.layout_vote_project_result_container);
            hoderView.mVoteResultText = (TextView) findViewById(R.id.text_vote_project_select_sub);
            // In detail mode the voter names line starts hidden and only addVotePeopleText shows
            // it; the detail grid replaces the list grid.
            hoderView.mVoteResultText.setVisibility(View.GONE);
            hoderView.mListContentImg.setVisibility(View.GONE);
            hoderView.mDetailContentImg.setVisibility(View.VISIBLE);
        } else {
            hoderView.mListContentImg.setVisibility(View.VISIBLE);
            hoderView.mDetailContentImg.setVisibility(View.GONE);
        }
        // Both vote panels start hidden; initData or refreshVote reveals the selection panel or
        // the result panel.
        hoderView.mVoteProjectSelectLayout.setVisibility(View.GONE);
        hoderView.mVoteProjectSelectResultLayout.setVisibility(View.GONE);
    }

    /**
     * 设置数据
     */
    public void setData(Map<String, Object> communityItemEntity, int diggTotalCnt, int commentTotalCnt) {
        // Counts and entity are stored before initData runs so later taps read the same data that
        // was shown.
        this.mDiggTotalCnt = diggTotalCnt;
        this.mCommentTotalCnt = commentTotalCnt;
        this.mCommunityItemEntity = communityItemEntity;
        this.initData(viewHoder, mCommunityItemEntity);
    }

    /**
     * 根据数据显示帖子
     */
    private void initData(final ViewHoder hoderView, Map<String, Object> entity) {
        try {
            if (entity != null) {
                /**
                 * 赋值头像信息
                 */
                String iconUrl = entity.get("headPicUrl").toString();
                // URLs ending in "gif" are loaded with asGif so they animate; any other URL is
                // loaded as a still image, both with the default head placeholder.
                if (iconUrl.endsWith("gif")) {
                    Glide.with(mContext).load(iconUrl).asGif().crossFade().placeholder(R.drawable.default_head).into(hoderView.mIconImg);
                } else {
                    Glide.with(mContext).load(iconUrl).crossFade().placeholder(R.drawable.default_head).into(hoderView.mIconImg);
                }
                hoderView.mNickName.setText(entity.get("nickname").toString());
                // The creator id is read here as a string and parsed to int in intentToAuthor,
                // while the comment tap reads the same key cast to Integer, so the entity must
                // hold an Integer there.
                final String creatorUid = entity.get("creatorUid").toString();
                hoderView.mNickName.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        intentToAuthor(creatorUid);
                    }
                });
                hoderView.mIconImg.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        intentToAuthor(creatorUid);
                    }
                });
                hoderView.mSendTime.setText(entity.get("createTime").toString());

                // The post is shown as pinned only when the key exists and its Util.toString form
                // equals "1".
                if (entity.containsKey("isTop") && Util.toString(entity.get("isTop")).equals("1")) {
                    hoderView.topTxt.setVisibility(View.VISIBLE);
                } else {
                    hoderView.topTxt.setVisibility(View.GONE);
                }

                /**
                 *1、文字类型帖子;2、投票类型帖子
                 * */
                int topicType = (Integer) entity.get("topicType");
                // Type 1 shows the content as text; any other value is treated as a vote, whose
                // content becomes the vote title while the text line gets a fixed label.
                if (topicType == 1) {
                    hoderView.mCommentTextView.setText(entity.get("content").toString());
                    hoderView.mVoteLayout.setVisibility(View.GONE);
                } else {
                    hoderView.mVoteLayout.setVisibility(View.VISIBLE);
                    hoderView.mCommentTextView.setText("投票内容");
                    hoderView.mVoteTitle.setText(entity.get("content").toString());

                    int isMultiSelect = (Integer) entity.get("isMultiSelect");
                    int isEnd = (Integer) entity.get("isEnd");
                    hoderView.mVoteDes.setText(voteDes(isMultiSelect, isEnd));

                    int voteUserNum = (Integer) entity.get("voteUserNum");
                    hoderView.mVoteNum.setText(voteUserNum + "人参与");
                    if (!mIsList) { //详情页列表显示投票项
                        int isCanVote = (Integer) entity.get("isCanVote");
                        int isAnonymous = (Integer) entity.get("isAnonymous");//是否匿名  1、是 0、否
                        List<Map<String, Object>> voteItemList = (List<Map<String, Object>>) entity.get("voteItemList");
                        List<Map<String, Object>> voteUserList = (List<Map<String, Object>>) entity.get("voteUserList");

                        // isCanVote 0 means the user cannot vote again, so results are drawn; the
                        // voter names are added only when the vote is not anonymous (0) and the
                        // voter list is non-empty.
                        if (isCanVote == 0/*false 不能投*/) { //如果已经投票了，就只用显示投票结果
                            addVoteResultItem(hoderView, voteItemList);
                            if (isAnonymous == 0/*false 显示是哪些人投了票 true:不显示*/ && !ListUtil.isEmpty(voteUserList)) {
                                addVotePeopleText(hoderView.mVoteResultText, voteUserList);
                            }
                        } else {  //否则，显示投票列表
                            // Otherwise the selection panel is shown with one checkbox per option,
                            // and isMultiSelect decides single or multiple choice.
                            hoderView.mVoteProjectSelectLayout.setVisibility(View.VISIBLE);
                            addVoteProjectItem(hoderView, isMultiSelect, voteItemList);
                        }
                    }
                }

                /**
                 * 赋值图片信息
                 * **/
                String picUrls = entity.get("picUrls").toString();
                // The comma-separated picture string becomes a list; an empty list hides the grid
                // of the current mode.
                ArrayList<String> imgUrls = generateImgList(picUrls);
                if (!mIsList) {
                    if (!ListUtil.isEmpty(imgUrls)) {
                        hoderView.mDetailContentImg.setVisibility(View.VISIBLE);
                        // The detail grid uses CommunityItemGridAdapter, the list grid uses
                        // TrendsItemGridAdapter.
                        CommunityItemGridAdapter gridAdapter = new CommunityItemGridAdapter(mContext, imgUrls);
                        hoderView.mDetailContentImg.setAdapter(gridAdapter);
                    } else {
                        hoderView.mDetailContentImg.setVisibility(View.GONE);
                    }
                } else {
                    if (!ListUtil.isEmpty(imgUrls)) {
                        hoderView.mListContentImg.setVisibility(View.VISIBLE);
                        TrendsItemGridAdapter gridAdapter = new TrendsItemGridAdapter(mContext, imgUrls);
                        hoderView.mListContentImg.setAdapter(gridAdapter);
                        // The listener returns false for touches on invalid grid positions,
                        // whatever CommunityGridView does with that result.
                        hoderView.mListContentImg.setOnTouchInvalidPositionListener(new CommunityGridView.OnTouchInvalidPositionListener() {
                            @Override
                            public boolean onTouchInvalidPosition(int motionEvent) {
                                return false;
                            }
                        });
                    } else {
                        hoderView.mListContentImg.setVisibility(View.GONE);
                    }
                }

                /**
                 * 点赞数据
                 * */
                int isDigg = (Integer) entity.get("isDigg");
                // isDigg 1 shows the filled like icon; any other value shows the normal icon.
                if (isDigg == 1) {
                    hoderView.mZanIcon.setImageResource(R.drawable.icon_zan_click);
                } else {
                    hoderView.mZanIcon.setImageResource(R.drawable.icon_zan_normal);
                }
                hoderView.mCommentNum.setText("" + mCommentTotalCnt);
                hoderView.mZanNum.setText("" + mDiggTotalCnt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no stored uid, opens the login screen; otherwise both ids must be numeric strings,
     * since they are parsed to int before the profile jump.
     */
    private void intentToAuthor(String creatorUid) {
        String uid = new LoginManager(mContext).getUid();
        if (TextUtils.isEmpty(uid)) {
            mContext.startActivity(new Intent(mContext, LoginActivity.class));
        } else {
            intentToOtherActivity(Integer.parseInt(uid), Integer.parseInt(creatorUid));
        }
    }

    /**
     * @param uid userId
     * @param otherUid otherUid
     * @Description 跳转到他人的首页
     */
    @SuppressWarnings("unchecked")
    private void intentToOtherActivity(int uid, int otherUid) {
        // Tapping one's own name or avatar opens MyActivity directly with no request; other users
        // need their home data fetched first.
        if (uid == otherUid) {
            Intent intent = new Intent(mContext, MyActivity.class);
            mContext.startActivity(intent);
        } else {
            MineRequest request = new MineRequest();
            request.doQueryOtherUserHomeMsg(uid,
                    otherUid,
                    new Handler(new Handler.Callback() {

                        @Override
                        public boolean handleMessage(Message msg) {
                            int what = msg.what;
                            Object object = msg.obj;
                            switch (what) {
                                // Only what == 300 is handled; msg.obj is expected to be a JSON
                                // string, and other what values are ignored without feedback.
                                case 300:
                                    try {
                                        ObjectMapper mapper = new ObjectMapper();
                                        Map<String, Object> map = mapper.readValue(
                                                (String) object,
                                                Map.class);//转换成Map类型
                                        String isSuccess = map.get("isSuccess")
                                                .toString();
                                        // Only an isSuccess of "T" opens OtherActivity, passing
                                        // the "data" Map as a Serializable extra; any other value
                                        // or a parse error opens nothing.
                                        if ("T".equals(isSuccess)) {
                                            Map<String, Object> dataMap = (Map<String, Object>) map
                                                    .get("data");
                                            Intent intent = new Intent(mContext,
                                                    OtherActivity.class);
                                            intent.putExtra("dataMap", (Serializable) dataMap);
                                            mContext.startActivity(intent);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                            }
                            // Returning false lets the Handler's own handleMessage run after this
                            // callback.
                            return false;
                        }
                    })
            );
        }
    }

    /**
     * Builds one CheckBox per option in list order after clearing the container, so repeated
     * setData calls do not pile up rows and child index i matches voteItemList index i, which the
     * submit handler relies on.
     */
    private void addVoteProjectItem(final ViewHoder hoderView, final int isMultiSelect, List<Map<String, Object>> voteItemList) {
        hoderView.mVoteProjectContainer.removeAllViews();
        for (final Map<String, Object> map : voteItemList) {
            Drawable drawable = getResources().getDrawable(R.drawable.vote_project_drawableleft_bg);
            int size = getResources().getDimensionPixelOffset(R.dimen.vote_icon_size);
            int height = getResources().getDimensionPixelOffset(R.dimen.vote_item_height);
            int margintop = getResources().getDimensionPixelOffset(R.dimen.vote_margin_top);

            // setCompoundDrawables draws with the drawable's own bounds, so the size×size bounds
            // must be set first or the icon would not show at that size.
            drawable.setBounds(0, 0, size, size);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height);
            layoutParams.topMargin = margintop;
            CheckBox box = (CheckBox) LayoutInflater.from(mContext).inflate(
                    R.layout.vote_project_select_item, null
            );
            box.setLayoutParams(layoutParams);
            box.setText(map.get("itemContent").toString());
            box.setCompoundDrawables(drawable, null, null, null);

            hoderView.mVoteProjectContainer.addView(box);
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // 单选时取消其它选中项
                    if (isChecked && isMultiSelect == 0) {
                        int count = hoderView.mVoteProjectContainer.getChildCount();
                        for (int i = 0; i < count; i++) {
                            ((CheckBox) hoderView.mVoteProjectContainer.getChildAt(i)).setChecked(false);
                        }
                        buttonView.setChecked(true);
                    }
                }
            });
        }
    }

    /**
     * Draws one result row per option with a bar whose width is that option's share of all votes
     * across the available width.
     */
    private void addVoteResultItem(ViewHoder hoderView, List<Map<String, Object>> voteItemList) {
        hoderView.mVoteProjectSelectResultLayout.setVisibility(View.VISIBLE);
        hoderView.mVoteProjectResultContainer.removeAllViews();
        int allVoteCount = 0;
        for (Map<String, Object> map : voteItemList) {
            int voteNum = (Integer) map.get("voteNum");
            allVoteCount += voteNum;
        }
        int padding = getResources().getDimensionPixelOffset(R.dimen.topic_padding) * 2;
        // Width is CommunityUtil.getWidth minus topic_padding on both sides.
        int width = CommunityUtil.getWidth(mContext) - padding;//选择结果bgView的总宽度
        int height = getResources().getDimensionPixelOffset(R.dimen.topic_vote_select_result_height);

        for (int i = 0; i < voteItemList.size(); i++) {
            int voteNum = (Integer) voteItemList.get(i).get("voteNum");
            View view = LayoutInflater.from(mContext).inflate(R.layout.vote_project_select_result_item, null);
            ImageView iconSelect = (ImageView) view.findViewById(R.id.img_select_icon);
            ImageView selectBg = (ImageView) view.findViewById(R.id.view_vote_selected_bg);
            TextView projectName = (TextView) view.findViewById(R.id.text_project_item_name);
            TextView voteTextNum = (TextView) view.findViewById(R.id.text_vote_num);

            int bgWidth = 0;
            // A zero total leaves every bar at width 0 and avoids dividing by zero. Example: width
            // 1000, an option with 3 of 12 votes gets 1000 * 3 / 12 = 250; integer division rounds
            // down.
            if (allVoteCount != 0) {
                bgWidth = width * voteNum / allVoteCount;
            }
            selectBg.setLayoutParams(new RelativeLayout.LayoutParams(bgWidth, height));
            projectName.setText(voteItemList.get(i).get("itemContent").toString());
            voteTextNum.setText(voteItemList.get(i).get("voteNum").toString());

            // Options the user voted for (isSubmitVote 1) show the check icon; INVISIBLE rather
            // than GONE keeps the icon's space so names line up across rows.
            if ((Integer) voteItemList.get(i).get("isSubmitVote") == 1) {
                iconSelect.setVisibility(View.VISIBLE);
            } else {
                iconSelect.setVisibility(View.INVISIBLE);
            }

            hoderView.mVoteProjectResultContainer.addView(view);
        }
    }

    /**
     * Joins the voter nicknames after the "已投票：" prefix with commas and removes the last
     * character, the trailing comma; for nicknames A and B the text is "已投票：A,B".
     */
    private void addVotePeopleText(TextView view, List<Map<String, Object>> list) {
        view.setVisibility(View.VISIBLE);
        StringBuilder buffer = new StringBuilder();
        buffer.append("已投票：");
        for (Map<String, Object> map : list) {
            buffer.append(map.get("nickname").toString()).append(",");
        }
        view.setText(buffer.substring(0, buffer.length() - 1));
    }

    /**
     * Builds the vote status line: ongoing when isEnd is 0, else ended, then four spaces and the
     * single (isMultiSelect 0) or multiple choice label in parentheses.
     */
    private String voteDes(int isMultiSelect, int isEnd) {
        String des = "";
        if (isEnd == 0) {
            des = mContext.getResources().getString(R.string.community_vote_ing);
        } else {
            des = mContext.getResources().getString(R.string.community_vote_end);
        }
        if (isMultiSelect == 0) {
            des = des + "    (" + mContext.getResources().getString(R.string.community_vote_single) + ")";

        } else {
            des = des + "    (" + mContext.getResources().getString(R.string.community_vote_multiple) + ")";
        }
        return des;
    }

    /**
     * 根据图片地址字符串生成图片url列表
     */
    @SuppressWarnings("SpellCheckingInspection")
    private ArrayList<String> generateImgList(String picUrls) {
        ArrayList<String> imgUrls = new ArrayList<String>();
        if (!TextUtils.isEmpty(picUrls)) {
            String[] picArray = picUrls.split(",");
            for (String string : picArray) {
                imgUrls.add(string);
            }
        }
        return imgUrls;
    }

    /** 各个控件添加监听 */
    private void addListener(final ViewHoder hoderView) {
        // Content, like and share taps only forward to the host's callback; with no listener set
        // they do nothing.
        hoderView.mCommentTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mOnContentClickListener != null) {
                    mOnContentClickListener.onClick();
                }
            }
        });
        hoderView.mCommentLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The comment tap needs a logged-in user, otherwise it opens login first.
                String uid = new LoginManager(mContext).getUid();
                Intent intent = new Intent();
                if (TextUtils.isEmpty(uid)) {
                    intent.setClass(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                } else {
                    // In list mode the tap opens TopicDetailActivity with the topic and creator
                    // ids and a flag of 1 saying it came from a list comment tap; focus is
                    // requested on the tapped view first.
                    if (mIsList) {
                        v.setFocusable(true);
                        v.setFocusableInTouchMode(true);
                        v.requestFocus();
                        int topicId = (Integer) mCommunityItemEntity.get("topicId");
                        int createUid = (Integer) mCommunityItemEntity.get("creatorUid");
                        intent.setClass(mContext, TopicDetailActivity.class);
                        intent.putExtra("is_from_list_item_comment_key", 1);
                        intent.putExtra("item_create_uid_key", createUid);
                        intent.putExtra("item_topicid_key", topicId);
                        mContext.startActivity(intent);
                    } else {
                        // In detail mode it asks the hosting TopicDetailActivity to start a reply;
                        // hosted in any other Context the tap does nothing.
                        if (mContext instanceof TopicDetailActivity) {
                            ((TopicDetailActivity) mContext).replyToTopic();
                        }
                    }
                }
            }
        });
        hoderView.mZanLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnZanClickListener != null) {
                    mOnZanClickListener.onClick();
                }
            }
        });
        hoderView.mShareLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnShareClickerLister != null) {
                    mOnShareClickerLister.onClick();
                }
            }
        });

        //提交投票
        if(hoderView.mVoteSubmit != null) {
            hoderView.mVoteSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<Map<String, Object>> voteItemList = (List<Map<String, Object>>) mCommunityItemEntity.get("voteItemList");
                    String voteItemIds = "";
                    // Pairs each option with the CheckBox at the same index; each checked option's
                    // id is appended with a leading comma and its voteNum and isSubmitVote are
                    // written into the shared entity before the request, so refreshVote later
                    // draws the increased counts.
                    for (int i=0; i<voteItemList.size();i++) {
                        int voteNum = (Integer) voteItemList.get(i).get("voteNum");
                        int isSubmitVote = (Integer) voteItemList.get(i).get("isSubmitVote");
                        CheckBox checkBox = (CheckBox) hoderView.mVoteProjectContainer.getChildAt(i);

                        if (checkBox.isChecked()) {
                            voteItemIds += "," + voteItemList.get(i).get("voteItemId").toString();
                            voteNum += 1;
                            isSubmitVote = 1;
                           voteItemList.get(i).put("voteNum", voteNum);
                           voteItemList.get(i).put("isSubmitVote", isSubmitVote);
                        }
                    }

                    // Example: options 7 and 9 checked give ",7,9", and dropping the first
                    // character gives "7,9". No checked box leaves the string empty and only shows
                    // a toast.
                    if(!TextUtils.isEmpty(voteItemIds)) {
                        voteItemIds = voteItemIds.substring(1, voteItemIds.length());

                        /** 调用网络接口 */
                        LoginManager loginManager = new LoginManager(mContext);
                        // Reaching here assumes a stored numeric uid, since it is parsed without a
                        // login check.
                        int uid = Integer.parseInt(loginManager.getUid());
                        int topicId = (Integer)mCommunityItemEntity.get("topicId");

                        submitVote(hoderView, uid, topicId, voteItemIds);
                    } else {
                        BaseActivity.showToast(mContext, "请选择投票项");
                    }
                }
            });
        }
    }

    /** 投票成功后，刷新数据 */
    @SuppressWarnings("unchecked")
    private void refreshVote(ViewHoder hoderView, String voteItemIds) {
        if(!TextUtils.isEmpty(voteItemIds)) {
            List<Map<String, Object>> voteItemList = (List<Map<String, Object>>) mCommunityItemEntity.get("voteItemList");
            List<Map<String, Object>> voteUserList = (List<Map<String, Object>>) mCommunityItemEntity.get("voteUserList");
            voteItemIds.substring(1, voteItemIds.length());

            Map<String, Object> map = new HashMap<>();
            LoginManager loginManager = new LoginManager(mContext);
            map.put("uid", Integer.parseInt(loginManager.getUid()));
            map.put("nickname", loginManager.getNickName());

            // A missing voter list is replaced by a new local list that only feeds the names line;
            // it is not put back into the entity.
            if (voteUserList == null)
                voteUserList = new ArrayList<>();

            voteUserList.add(map);

            hoderView.mVoteProjectSelectLayout.setVisibility(View.GONE);
            hoderView.mVoteProjectSelectResultLayout.setVisibility(View.VISIBLE);
            addVoteResultItem(hoderView, voteItemList);

            int isAnonymous = (Integer) mCommunityItemEntity.get("isAnonymous");//是否匿名  1、是 0、否

            if (isAnonymous == 0/*false 显示是哪些人投了票 true:不显示*/ ) {
                addVotePeopleText(hoderView.mVoteResultText, voteUserList);
            }

            /** 发送投票成功广播 */
            Intent intent = new Intent("submit.vote.success.action");
            mCommunityItemEntity.put("isCanVote", 0);
            int voteUserNum = (Integer) mCommunityItemEntity.get("voteUserNum");
            voteUserNum+=1;
            mCommunityItemEntity.put("voteUserNum", voteUserNum);
            intent.putExtra("community_data", (Serializable) mCommunityItemEntity);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
    }

    /**
     * Sends the vote ids with the user and topic ids; on what == 300 the JSON reply is parsed and
     * only isSuccess "T" calls refreshVote, while parse failures are caught and ignored without a
     * message.
     */
    private void submitVote(final ViewHoder hoderView, int uid, int topicId, final String voteItemIds) {
        CommunityRequest communityRequest = new CommunityRequest();
        communityRequest.submitVote(uid, topicId, voteItemIds, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                int what = msg.what;
                Object object = msg.obj;
                switch (what) {
                    case 300:
                        try {
                            ObjectMapper mapper = new ObjectMapper();
                            Map<String, Object> map = mapper.readValue(
                                    (String) object,
                                    Map.class);//转换成Map类型
                            String isSuccess = map.get("isSuccess").toString();
                            if ("T".equals(isSuccess)) {
                                refreshVote(hoderView, voteItemIds);
                            }
                        } catch (Exception e) {
                        }
                        break;
                }
                return false;
            }
        }));
    }

    /** 点赞点击 */
    public interface OnZanClickListener {
        void onClick();
    }

    /** 帖子内容点击 */
    public interface OnContentClickListener{
        void onClick();
    }

    /**分享点击*/
    public interface  onShareClickerLister{
        void onClick();
    }

    /**
     * Holds the child views found in initView. The four vote detail fields, mVoteProjectContainer,
     * mVoteSubmit, mVoteProjectResultContainer and mVoteResultText, are null in list mode.
     */
    static class ViewHoder {

        private CircularImage mIconImg;
        private TextView mNickName;
        private TextView topTxt;
        private TextView mSendTime;
        private CommentTextView mCommentTextView;
        private CommunityGridView mListContentImg;
        private CommunityGridView mDetailContentImg;
        private LinearLayout mVoteLayout;
        private TextView mVoteTitle;
        private TextView mVoteDes;
        private TextView mVoteNum;
        private RelativeLayout mCommentLayout;
        private TextView mCommentNum;
        private RelativeLayout mZanLayout;
        private TextView mZanNum;
        private ImageView mZanIcon;

        private LinearLayout mVoteProjectContainer;

        private RelativeLayout mShareLayout;
        private TextView mVoteSubmit;
        private LinearLayout mVoteProjectResultContainer;
        private TextView mVoteResultText;

        private LinearLayout mVoteProjectSelectLayout;
        private LinearLayout mVoteProjectSelectResultLayout;
    }
}
