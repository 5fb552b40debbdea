/*
 * Shows one community topic with its like strip and a paged list of comments, and lets the
 * signed-in user like, share, comment, reply to a comment or delete their own topic. Startup runs
 * onCreate, then initialize, which reads the uid and intent extras and calls
 * loadHeadViewDataFromServer. That call's success path fills the header and then calls
 * loadCommentListFromServer, so on a header load the comments follow the topic. Each server call
 * answers through a Handler; message code 300 carries a JSON string that ObjectMapper parses and
 * that is checked for isSuccess "T". Shared state lives in fields: mCommunityEntity holds the
 * parsed topic, mCommentList backs the adapter, and toUid with parentCommentId say whom the next
 * comment answers, while local broadcasts reach mReceiver to redraw or reload.
 */
package com.sybemex.snailCommune.activity.community;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.activity.home.OtherActivity;
import com.sybemex.snailCommune.activity.login.LoginActivity;
import com.sybemex.snailCommune.activity.mine.MyActivity;
import com.sybemex.snailCommune.fusion.Variable;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.service.request.CommunityRequest;
import com.sybemex.snailCommune.service.request.MineRequest;
import com.sybemex.snailCommune.util.ListUtil;
import com.sybemex.snailCommune.util.ShareUtil;
import com.sybemex.snailCommune.util.Util;
import com.sybemex.snailCommune.widget.ConfirmCancelDialog;
import com.sybemex.snailCommune.widget.community.ClickSpan;
import com.sybemex.snailCommune.widget.community.CommentInputLayout;
import com.sybemex.snailCommune.widget.community.CommentTextView;
import com.sybemex.snailCommune.widget.community.CommunityItemView;
import com.sybemex.snailCommune.widget.community.CommunityZanView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.view.wigets.KeyboardListenRelativeLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Implements the keyboard state listener so that a(int) can reset the reply target when the
 * keyboard state changes.
 */
public class TopicDetailActivity extends BaseActivity
		implements KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener {
	/**
	 * Intent extra keys read in initialize: the creator uid decides whether the delete button
	 * appears and whom a plain comment is addressed to, and the topic id selects what to load.
	 */
	public static final String EXTRA_ITEM_CREATE_UID_KEY = "item_create_uid_key";
	public static final String EXTRA_ITEM_TOPICID_KEY = "item_topicid_key";
	/**
	 * Action broadcast by addComment after a successful post and caught by mReceiver in this same
	 * activity.
	 */
	public static final String ADD_COMMENT_SUCCESS_ACTION = "add.comment.success.action";
	public static final String EXTRA_COMMUNITY_DATA = "community_data";
	/**
	 * Action whose intent carries a fresh topic map under EXTRA_COMMUNITY_DATA; mReceiver swaps
	 * that map in and redraws the header.
	 */
	public static final String SUBMIT_VOTE_SUCCESS_ACTION = "submit.vote.success.action";

	
	/**
	 * Filled by ButterKnife.bind in onCreate, so it is null until then.
	 */
	@Bind(R.id.comment_input_layout)
	CommentInputLayout commentInputLayout;
	/**
	 * An extra value of 1 makes the screen open the keyboard for a topic reply as soon as the
	 * header has loaded.
	 */
	public static final String EXTRA_IS_FROM_LIST_ITEM_COMMENT_KEY = "is_from_list_item_comment_key";
	/**
	 * Empty means the next comment replies to the topic itself; otherwise it holds the commentId
	 * of the comment being answered. It is reset to empty after every send attempt and by
	 * replyToTopic and a(int).
	 */
	private String parentCommentId = "";

	/**
	 * Uid that the next comment is addressed to; it starts as the topic creator and changes to a
	 * comment's author when that comment row is tapped.
	 */
	private int toUid;

	private TextView mRightText;
	private ListView mTopicDetailListView;// 评论展示列表
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private LoginManager mLoginManager;

	/**
	 * Two request objects are kept: communityRequest, created only when a user is signed in,
	 * serves the topic, comment and delete calls, while mCommunityRequest serves the like and
	 * unlike calls.
	 */
	private CommunityRequest communityRequest;
	private CommunityRequest mCommunityRequest;
	private int mUid, mTopicid;
	private int mCreateTopicUid;

	/**
	 * Backs CommentAdapter; a comment's index here is its list position minus one because of the
	 * header view.
	 */
	private List<Map<String, Object>> mCommentList;// 评论集合
	/**
	 * Parsed topic data; it stays null until a header load succeeds, which the share and like
	 * handlers check before acting.
	 */
	private Map<String, Object> mCommunityEntity;

	private CommentAdapter mCommentAdapter;

	/**
	 * Counts shown in the header, taken from diggInfo and commentInfo of the topic;
	 * mCommentTotalCnt is also raised locally when a comment broadcast arrives.
	 */
	private int mDiggTotalCnt;
	private int mCommentTotalCnt;
	private CommunityItemView mTopicContentView;// 用于展示主题贴信息的view
	private CommunityZanView mZanView;

	/**
	 * Starts at 1; a load-more raises it, and a failed load-more lowers it again.
	 */
	private int mPageIndex = 1;// 评论请求页码
	private int mPageSize = 20;// 评论请求条目长度
	/**
	 * When true, the next comment reply replaces mCommentList; when false, it is appended.
	 */
	private boolean mIsPullDownRefresh = true;// 用来判断当前刷新是下拉刷新还是上拉加载更多
	/**
	 * Blocks a second load-more while a request is in flight; mHasMore turns false once a page
	 * returns fewer than mPageSize items.
	 */
	private boolean mIsLoading = false;
	private boolean mHasMore = true;
	private Context mContext;
	/**
	 * Copied from the extra; a value of 1 triggers replyToTopic after each successful header load
	 * until handler message 0 sets it to 0.
	 */
	private int isFromListComment;

	/**
	 * Runs on the main thread through LocalBroadcastManager and hands its work to handler messages
	 * 0 and 107.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ADD_COMMENT_SUCCESS_ACTION.equals(action)) {
				handler.sendEmptyMessage(0);
			} else if (SUBMIT_VOTE_SUCCESS_ACTION.equals(action)) {
				// Replaces the whole topic map with the broadcast copy; the counters are not read
				// from it, so the header keeps the current mDiggTotalCnt and mCommentTotalCnt.
				mCommunityEntity = (Map<String, Object>) intent
						.getSerializableExtra(EXTRA_COMMUNITY_DATA);
				handler.sendEmptyMessage(107);
			}
		}

	};

	/**
	 * Message 0 means a comment was posted: the comment count goes up by one (12 becomes 13), the
	 * header is redrawn and page 1 of comments reloads, replacing the list. Message 107 only
	 * redraws the header with the current entity.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// Cleared so that later header loads do not reopen the keyboard.
				isFromListComment = 0;
				mCommentTotalCnt++;
				mTopicContentView.setData(mCommunityEntity, mDiggTotalCnt,
						mCommentTotalCnt);
				mIsPullDownRefresh = true;
				mPageIndex = 1;
				loadCommentListFromServer();
			}else if(msg.what == 107){
				mTopicContentView.setData(mCommunityEntity, mDiggTotalCnt,
						mCommentTotalCnt);
			}
		}
	};

	/**
	 * Share result callback registered in initialize and removed in onDestroy; a status code of
	 * 200 counts as success, and any other code as failure.
	 */
	SocializeListeners.SnsPostListener mSnsPostListener = new SocializeListeners.SnsPostListener() {

		@Override
		public void onStart() {

		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int stCode,
							   SocializeEntity entity) {
			if (stCode == 200) {
				showToast(mContext, "分享成功");
			} else {
				showToast(mContext, "分享失败");
			}
			closeNetDialog();
		}
	};

	/**
	 * A pull reloads the topic first; that call's success path then reloads page 1 of comments.
	 * The layout stays disabled until the header reply arrives, so a second pull cannot overlap
	 * the first.
	 */
	private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh() {
			mIsPullDownRefresh = true;
			mPageIndex = 1;
			mSwipeRefreshLayout.setEnabled(false);
			loadHeadViewDataFromServer();
		}
	};

	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// The header counts as a list row, so with 20 comments getCount is 21 and the
				// check passes when row 20 is visible. Nothing loads while a request is pending or
				// after a short page.
				if (view.getLastVisiblePosition() == view.getCount() - 1 && !mIsLoading && mHasMore) {
					mIsPullDownRefresh = false;
					// The page moves forward before the request; loadCommentListFromServer moves
					// it back if the page fails.
					mPageIndex++;
					loadCommentListFromServer();
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	};

	/**
	 * Delete button handler, attached only when the viewer created the topic; it asks for
	 * confirmation, and only the confirm button calls deleteTopic.
	 */
	private View.OnClickListener mRightListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			final ConfirmCancelDialog dialog = new ConfirmCancelDialog(mContext,
					R.style.menuDialog);
			dialog.setTitle("确认删除吗？");
			dialog.setCancelText("取消");
			dialog.setConfirmText("确认");
			dialog.show();
			dialog.setCancelListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setConfirmListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					deleteTopic();
				}
			});

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_topic_detail);
		// Must run before commentInputLayout is used below, since ButterKnife fills that field.
		ButterKnife.bind(this);
		// Keyboard open and close changes are reported to a(int).
		KeyboardListenRelativeLayout layout = (KeyboardListenRelativeLayout) this.findViewById(R.id.resize_layout);
		layout.setOnKeyboardStateChangedListener(this);
		showTop(getString(R.string.community_topic_detail));
		mRightText = (TextView) findViewById(R.id.rightTV);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_swiperefresh);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.gray_bg);

		mSwipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
		mTopicDetailListView = (ListView) findViewById(R.id.list_topic_detail);
		// 加载头部信息
		View headView = LayoutInflater.from(this).inflate(
				R.layout.topic_detail_head_view, null);
		mTopicContentView = (CommunityItemView) headView
				.findViewById(R.id.itemview_content);
		// The like and share controls live in the header item view.
		mTopicContentView.setOnZanClickListener(mZanclickListener);
		mTopicContentView.setOnShareClickListener(new CommunityItemView.onShareClickerLister() {
			@Override
			public void onClick() {
				// Sharing does nothing until the topic has loaded.
				if (mCommunityEntity != null && !mCommunityEntity.isEmpty()) {
					StringBuffer sbStr = new StringBuffer();
					// Builds the share link as the base URL plus ?id= and the topic id, so topic
					// 42 gives base?id=42.
					sbStr.append(Variable.SHARE_TOPIC_URL).append("?")
							.append("id").append("=")
							.append(mTopicid);

					String shareTitle = getShareTitle(mCommunityEntity);
					String content = getShareContent(mCommunityEntity);
					String picUrl = getSharePicUrl(mCommunityEntity);
					ShareUtil.getInstance().share(TopicDetailActivity.this, shareTitle,
							content, picUrl, sbStr.toString());
				}

			}
		});
		mZanView = (CommunityZanView) headView.findViewById(R.id.zanview_zan);
		// 将headView添加至listview
		mTopicDetailListView.addHeaderView(headView);

		// 设置评论适配器
		mCommentAdapter = new CommentAdapter();
		// The header sits at list position 0, which shifts every comment position by one.
		mTopicDetailListView.setAdapter(mCommentAdapter);
		mTopicDetailListView.setOnScrollListener(mOnScrollListener);
		mTopicDetailListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@SuppressWarnings("unchecked")
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						if (position == 0) {// headView不响应事件
							return;
						}
						// Position 3 maps to mCommentList index 2. Tapping a comment turns the
						// input into a reply to that comment's author: the hint shows the
						// nickname, toUid and parentCommentId take the author and comment id, and
						// the keyboard opens.
						Map<String, Object> map = mCommentList.get(position - 1);
						String fromNickName = map.get("fromNickname").toString();
						commentInputLayout.setInputHint(getString(
								R.string.comment_to_someone_input_hint, fromNickName));
						commentInputLayout.setContent("");
						toUid = Integer.parseInt(map.get("fromUid").toString());
						parentCommentId = map.get("commentId").toString();
						commentInputLayout.changeKeyboradStatus(true);
					}
				});
		commentInputLayout.setInputHint(getString(R.string.comment_input_hint));
		commentInputLayout.setOnSendClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty input only shows a toast. Otherwise sending is disabled until addComment's
				// reply enables it again, so repeated taps cannot post twice.
				if (TextUtils.isEmpty(commentInputLayout.getContent())) {
					showToast(mContext, "请输入评论内容");
				} else {
					commentInputLayout.setSendable(false);
					addComment(commentInputLayout.getContent(), parentCommentId,
							toUid);
				}
			}
		});
		// Called last because it uses the views and listeners set up above.
		initialize();

	}

	private void initialize() {

		// Registered before the login check, so the unregister in onDestroy always has a matching
		// registration, even on the path that opens login and finishes.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ADD_COMMENT_SUCCESS_ACTION);
		intentFilter.addAction(SUBMIT_VOTE_SUCCESS_ACTION);
		LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver,
				intentFilter);

		mCommunityRequest = new CommunityRequest();
		mLoginManager = new LoginManager(mContext);

		Intent intent = getIntent();
		String uidStr = new LoginManager(TopicDetailActivity.this).getUid();

		if (TextUtils.isEmpty(uidStr)) {// 如果没有登录进入登录界面
			Intent intentLogin = new Intent();
			intentLogin.setClass(mContext, LoginActivity.class);
			startActivity(intentLogin);
			finish();
		} else {
			mUid = Integer.parseInt(uidStr);
			isFromListComment = intent.getIntExtra(
					EXTRA_IS_FROM_LIST_ITEM_COMMENT_KEY, 0);
			mCreateTopicUid = intent.getIntExtra(EXTRA_ITEM_CREATE_UID_KEY,
					0);
			// By default the reply target is the topic creator.
			toUid = mCreateTopicUid;
			// An absent extra defaults to 0.
			mTopicid = intent.getIntExtra(EXTRA_ITEM_TOPICID_KEY,
					0);
			// 如果登陆用户和主题作者一致，则显示删除按钮
			if (mUid == mCreateTopicUid) {// 当前用户是主题作者，显示删除按钮
				mRightText.setVisibility(View.VISIBLE);
				mRightText.setText(getString(R.string.community_topic_detail_title_del));
				mRightText.setOnClickListener(mRightListener);
			}
			mCommentList = new ArrayList<>();
			communityRequest = new CommunityRequest();
			// 加载头部信息
			showNetDialog();
			loadHeadViewDataFromServer();
		}

		// Reached on both branches, which keeps it paired with the unregister in onDestroy.
		ShareUtil.getInstance().getController().registerListener(mSnsPostListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics hooks paired with the ones in onPause.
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
	protected void onDestroy() {
		if (handler != null) {
			// Drops pending messages 0 and 107 so they cannot touch the views after the activity
			// is gone.
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
		ShareUtil.getInstance().getController().unregisterListener(mSnsPostListener);
	}

	/**
	 * Fetches the topic for mUid and mTopicid. Whatever the reply, it first ends the swipe
	 * animation, re-enables pulling and closes the progress dialog; only a code 300 reply with
	 * isSuccess T changes state.
	 */
	private void loadHeadViewDataFromServer() {

		communityRequest.getTopicDetail(mUid, mTopicid, new Handler(
				new Handler.Callback() {

					@SuppressWarnings("unchecked")
					@Override
					public boolean handleMessage(Message msg) {
						mSwipeRefreshLayout.setRefreshing(false);
						mSwipeRefreshLayout.setEnabled(true);
						closeNetDialog();
						int what = msg.what;
						Object object = msg.obj;
						try {
							switch (what) {
								case 300:
									ObjectMapper mapper = new ObjectMapper();
									Map<String, Object> map = mapper.readValue(
											(String) object, Map.class);
									String isSuccess = map.get("isSuccess")
											.toString();
									if ("T".equals(isSuccess)) {
										mCommunityEntity = (Map<String, Object>) map
												.get("data");
										// diggInfo holds diggTotalCnt and diggList, and
										// commentInfo holds commentTotalCnt. An absent key or a
										// count that is not an Integer throws, and the catch drops
										// the whole update.
										Map<String, Object> zanInfo = (Map<String, Object>) mCommunityEntity
												.get("diggInfo");
										Map<String, Object> commentInfo = (Map<String, Object>) mCommunityEntity
												.get("commentInfo");
										mDiggTotalCnt = (Integer) zanInfo
												.get("diggTotalCnt");
										List<Map<String, Object>> diggList = (List<Map<String, Object>>) zanInfo
												.get("diggList");
										mCommentTotalCnt = (Integer) commentInfo
												.get("commentTotalCnt");

										mTopicContentView.setData(
												mCommunityEntity, mDiggTotalCnt,
												mCommentTotalCnt);
										// The like strip is hidden when no one has liked the
										// topic.
										if (mDiggTotalCnt == 0) {
											mZanView.setVisibility(View.GONE);
										} else {
											mZanView.setVisibility(View.VISIBLE);
											mZanView.setData(diggList,
													mDiggTotalCnt);
										}

										// Chained here so that comments are fetched with
										// mPageIndex and mIsPullDownRefresh as the caller set
										// them; a pull sets page 1 and replace mode.
										loadCommentListFromServer();

										// 如果点击了主题贴下评论，则本处模拟评论栏点击效果
										if (isFromListComment == 1) {
											replyToTopic();
										}
									}
									break;

								default:
									break;
							}

						} catch (Exception e) {
						}
						return false;
					}

				}));
	}

	private void loadCommentListFromServer() {
		// Stays true until the reply arrives, whatever its outcome, which holds back load-more in
		// the meantime.
		mIsLoading = true;
		communityRequest.pageQueryComment(mTopicid, mPageIndex, mPageSize,
				new Handler(new Handler.Callback() {

					@Override
					public boolean handleMessage(Message msg) {
						mIsLoading = false;
						boolean loaded = false;
						int what = msg.what;
						Object object = msg.obj;
						try {
							switch (what) {
								case 300:

									ObjectMapper mapper = new ObjectMapper();
									Map<String, Object> map = mapper.readValue(
											(String) object, Map.class);
									String isSuccess = map.get("isSuccess")
											.toString();
									if ("T".equals(isSuccess)) {
										Map<String, Object> data = (Map<String, Object>) map
												.get("data");
										List<Map<String, Object>> commnetList = (List<Map<String, Object>>) data
												.get("list");
										// Replace mode clears the list before adding, so page 1
										// does not duplicate rows already shown.
										if (mIsPullDownRefresh) {
											mCommentList.clear();
										}
										mCommentList.addAll(commnetList);
										// A full page of 20 means more may follow; a page of 7
										// sets mHasMore to false and stops further load-more.
										mHasMore = commnetList.size() >= mPageSize;
										loaded = true;
										mCommentAdapter.notifyDataSetChanged();
									}
									break;

								default:
									break;
							}

						} catch (Exception e) {
						}
						// A failed load-more undoes the increment: if page 3 fails, mPageIndex
						// goes back to 2 and the next scroll asks for page 3 again. Page 1 is
						// never lowered.
						if (!loaded && !mIsPullDownRefresh && mPageIndex > 1) {
							mPageIndex--;
						}
						return false;
					}

				}));
	}

	/**
	 * Points the input back at the topic itself: default hint, empty text, the creator as
	 * recipient, no parent comment, and the keyboard open.
	 */
	public void replyToTopic() {
		commentInputLayout.setInputHint(getString(R.string.comment_input_hint));
		commentInputLayout.setContent("");
		toUid = mCreateTopicUid;
		parentCommentId = "";
		commentInputLayout.changeKeyboradStatus(true);
	}

	/**
	 * Posts content as mUid on mTopicid; an empty parentCommentId makes it a reply to the topic.
	 */
	private void addComment(String content, String parentCommentId, int toUid) {
		CommunityRequest request = new CommunityRequest();
		request.addComment(String.valueOf(mUid), String.valueOf(mTopicid),
				content, parentCommentId, String.valueOf(toUid),
				new Handler(new Handler.Callback() {

					@Override
					public boolean handleMessage(Message msg) {
						int what = msg.what;
						Object object = msg.obj;
						// The input is reset on every reply, success or failure: the draft is
						// cleared, the target goes back to the creator, sending is enabled again
						// and the keyboard closes.
						commentInputLayout.setInputHint(
								getString(R.string.comment_input_hint));
						commentInputLayout.setContent("");
						TopicDetailActivity.this.toUid = mCreateTopicUid;
						TopicDetailActivity.this.parentCommentId = "";
						commentInputLayout.setSendable(true);
						commentInputLayout.changeKeyboradStatus(false);
						switch (what) {
							case 300:
								try {

									ObjectMapper mapper = new ObjectMapper();
									Map<String, Object> map = mapper.readValue(
											(String) object, Map.class);
									String isSuccess = map.get("isSuccess")
											.toString();
									if ("T".equals(isSuccess)) {

										showToast(mContext, "评论回复成功");
										// 将广播发给 TopicDetailActivity，通知其添加新的评论
										Intent intent = new Intent(
												ADD_COMMENT_SUCCESS_ACTION);
										// Reaches mReceiver in this activity, which raises the
										// count and reloads page 1.
										LocalBroadcastManager.getInstance(
												mContext).sendBroadcast(
												intent);
										// 以下代码实现刷新
										mSwipeRefreshLayout
												.post(new Runnable() {
													@Override
													public void run() {
														// Runs on a later main-thread pass and repeats the
														// steps of a pull: spinner shown, page 1, replace
														// mode, pulling disabled and a header reload.
														mSwipeRefreshLayout
																.setRefreshing(
																		true);
														mIsPullDownRefresh = true;
														mPageIndex = 1;
														mSwipeRefreshLayout
																.setEnabled(
																		false);
														loadHeadViewDataFromServer();
													}
												});
									} else {
										// A FUNCTION_DISABLED error gets its own message; any
										// other failure shows a generic one.
										if (Util.toString(map.get("error"))
												.equals("FUNCTION_DISABLED")) {
											showToast(
													mContext,
													getResources()
															.getString(
																	R.string.function_disabled));
										} else {
											showToast(mContext, "评论失败");
										}
									}
								} catch (Exception e) {
								}
								break;
							default:
								// Any reply code other than 300 also counts as a failure.
								showToast(mContext, "评论失败");
								break;
						}
						return false;
					}
				}));
	}

	/**
	 * Renders each comment as text with clickable sender and recipient names.
	 */
	private class CommentAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Reports 0 rows when ListUtil judges the list empty.
			return !ListUtil.isEmpty(mCommentList) ? mCommentList.size()
					: 0;
		}

		@Override
		public Object getItem(int position) {
			return mCommentList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are reused; the ViewHolder stored as the tag saves a findViewById on each bind.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(
						TopicDetailActivity.this).inflate(
						R.layout.item_topic_detail, null);
				holder.mCommentText =
						(CommentTextView) convertView
								.findViewById(R.id.communitytext_comment);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Map<String, Object> map = mCommentList.get(position);
			// The color is set on every bind, not only on inflate, so reused rows look the same.
			holder.mCommentText.setTextColor(getResources().getColor(
					R.color.gray));
			// The sender and recipient names each open that user's profile through
			// intentToOtherActivity. A map without fromNickname, toNickname or content throws
			// here.
			holder.mCommentText.setText(
					map.get("fromNickname").toString(),
					new ClickSpan.OnClickListener() {

						@Override
						public void onClick() {
							intentToOtherActivity(mUid, Integer.parseInt(map.get("fromUid").toString()));
						}

					}, map.get("toNickname").toString(),
					new ClickSpan.OnClickListener() {

						@Override
						public void onClick() {
							intentToOtherActivity(mUid, Integer.parseInt(map.get("toUid").toString()));
						}

					}, mCommentList.get(position).get("content").toString());

			return convertView;
		}

		class ViewHolder {
			CommentTextView mCommentText;
		}
	}

	/**
	 * Updates the header at once, before the server answers, then calls addDigg or cancelDigg; a
	 * server failure does not undo the local change.
	 */
	private CommunityItemView.OnZanClickListener mZanclickListener = new CommunityItemView.OnZanClickListener() {

		@SuppressWarnings("unchecked")
		@Override
		public void onClick() {
			// Ignored until the topic has loaded.
			if (mCommunityEntity == null) {
				return;
			}
			int uid = Integer
					.parseInt(mLoginManager
							.getUid());
			Map<String, Object> zanInfo = (Map<String, Object>) mCommunityEntity
					.get("diggInfo");
			int topicId = (Integer) mCommunityEntity.get("topicId");
			int isDigg = (Integer) mCommunityEntity.get("isDigg");
			int diggTotalCnt = (Integer) zanInfo.get("diggTotalCnt");
			List<Map<String, Object>> diggList = (List<Map<String, Object>>) zanInfo
					.get("diggList");
			// An empty list is replaced so that the add branch below has a list to insert into.
			if (ListUtil.isEmpty(diggList)) {
				diggList = new ArrayList<Map<String, Object>>();
			}
			// For example, isDigg 1 with 5 likes becomes isDigg 0 with 4, and each diggList entry
			// whose diggUid equals the viewer's uid is dropped.
			if (isDigg == 1) {
				// 当前用户点过赞，取消点赞
				mCommunityEntity.put("isDigg",
						0);
				diggTotalCnt -= 1;
				zanInfo.put("diggTotalCnt", diggTotalCnt);
				List<Map<String, Object>> diggListNew = new ArrayList<>();

				for (Map<String, Object> map : diggList) {
					int diggUid = (int) map.get("diggUid");
					if (diggUid != uid) {
						diggListNew.add(map);
					}
				}

				zanInfo.put("diggList", diggListNew);
				cancelDigg(uid, topicId);// 取消点赞
			} else {
				// Otherwise the count goes up by one and a new entry with the viewer's uid and
				// head image goes first in the list, so 0 likes becomes 1 and the strip appears.
				mCommunityEntity.put("isDigg",
						1);
				diggTotalCnt += 1;
				zanInfo.put("diggTotalCnt", diggTotalCnt);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("diggUid", uid);
				map.put("headPicUrl",
						mLoginManager
								.getHeadImgUrl());
				diggList.add(0, map);
				zanInfo.put("diggList", diggList);
				addDigg(uid, topicId);// 执行点赞接口
			}
			// The comment count is read from the entity's commentInfo, not from mCommentTotalCnt.
			int commentTotalCnt = (Integer) ((Map<String, Object>) mCommunityEntity
					.get("commentInfo"))
					.get("commentTotalCnt");
			// The rebuilt zanInfo is written back so the next click toggles from the new state;
			// mDiggTotalCnt is not changed here.
			mCommunityEntity.put("diggInfo", zanInfo);
			mTopicContentView.setData(mCommunityEntity, diggTotalCnt,
					commentTotalCnt);
			if (diggTotalCnt == 0) {
				mZanView.setVisibility(View.GONE);
			} else {
				mZanView.setVisibility(View.VISIBLE);
				mZanView.setData((List<Map<String, Object>>) zanInfo
						.get("diggList"), diggTotalCnt);
			}
		}
	};

	/**
	 * On success it broadcasts delete.topic.vote.success.action to other listeners and closes this
	 * screen; a failed parse or a reply code other than 300 shows nothing.
	 */
	private void deleteTopic() {
		communityRequest.deleteTopic(mUid, mTopicid, new Handler(
				new Handler.Callback() {
					@Override
					public boolean handleMessage(Message msg) {
						int what = msg.what;
						Object object = msg.obj;
						switch (what) {
							case 300:
								try {
									ObjectMapper mapper = new ObjectMapper();
									Map<String, Object> map = mapper
											.readValue((String) object,
													Map.class);
									String isSuccess = map.get("isSuccess")
											.toString();
									if ("T".equals(isSuccess)) {

										showToast(mContext, "删除成功");
										Intent intent = new Intent(
												"delete.topic.vote.success.action");
										LocalBroadcastManager.getInstance(
												mContext).sendBroadcast(intent);
										finish();
									} else {
										showToast(mContext, "删除失败");
									}

								} catch (Exception e) {
								}
								break;

							default:
								break;
						}
						return false;
					}

				}));
	}

	/**
	 * The local state has already changed by the time this runs; success only broadcasts
	 * attention.topic.vote.success.action so other listeners can refresh, and a failure is silent.
	 */
	private void addDigg(int diggUid, int topicId) {
		mCommunityRequest.addDigg(diggUid, topicId,
				new Handler(new Handler.Callback() {
					@Override
					public boolean handleMessage(Message msg) {
						int what = msg.what;
						Object object = msg.obj;
						try {
							switch (what) {
								case 300:
									ObjectMapper mapper = new ObjectMapper();
									Map<String, Object> map = mapper
											.readValue((String) object,
													Map.class);
									String isSuccess = map.get("isSuccess")
											.toString();
									if ("T".equals(isSuccess)) {

										Intent intent = new Intent(
												"attention.topic.vote.success.action");
										LocalBroadcastManager
												.getInstance(mContext)
												.sendBroadcast(intent);
									}

									break;
							}
						} catch (Exception e) {
						}

						return false;
					}

				}));
	}

	/**
	 * Counterpart of addDigg; it sends the same broadcast on success.
	 */
	private void cancelDigg(int diggUid, int topicId) {
		mCommunityRequest.cancelDigg(diggUid, topicId,
				new Handler(new Handler.Callback() {
					@Override
					public boolean handleMessage(Message msg) {
						int what = msg.what;
						Object object = msg.obj;
						try {
							switch (what) {
								case 300:
									ObjectMapper mapper = new ObjectMapper();
									Map<String, Object> map = mapper
											.readValue((String) object,
													Map.class);
									String isSuccess = map.get("isSuccess")
											.toString();
									if ("T".equals(isSuccess)) {

										Intent intent = new Intent(
												"attention.topic.vote.success.action");
										LocalBroadcastManager
												.getInstance(mContext)
												.sendBroadcast(intent);
									}

									break;
								default:
									break;
							}
						} catch (Exception e) {
						}
						return false;
					}

				}));
	}

	// 键盘收起且输入框为空时，恢复为回复主题
	@Override
	public void a(int state) {
		// Any other state is ignored, and a non-empty draft keeps its reply target so the text
		// still goes to the chosen comment's author.
		if (state == -2) {
			if (TextUtils.isEmpty(commentInputLayout.getContent())) {
				toUid = mCreateTopicUid;
				parentCommentId = "";
				commentInputLayout.setInputHint(getString(R.string.comment_input_hint));
			}
		}
	}

	/**
	 * The same uid opens the viewer's own page at once. Any other uid first fetches that user's
	 * home data, and OtherActivity opens only when the fetch succeeds, with the data map passed as
	 * the dataMap extra.
	 */
	private void intentToOtherActivity(int uid ,int otherUid){
		if(uid==otherUid){
			Intent intent  =new Intent(mContext,MyActivity.class);
			mContext.startActivity(intent);
		}else {
			MineRequest request = new MineRequest();
			request.doQueryOtherUserHomeMsg(uid, otherUid, new Handler(new Handler.Callback() {
				@SuppressWarnings("unchecked")
				@Override
				public boolean handleMessage(Message msg) {
					int what = msg.what;
					Object object = msg.obj;
					switch (what) {
						case 300:
							try {
								ObjectMapper mapper = new ObjectMapper();
								Map<String, Object> map = mapper
										.readValue((String) object, Map.class);
								String isSuccess = map.get("isSuccess")
										.toString();
								if ("T".equals(isSuccess)) {
									Map<String, Object> dataMap = (Map<String, Object>) map
											.get("data");
									Intent intent = new Intent(mContext, OtherActivity.class);
									intent.putExtra("dataMap", (Serializable) dataMap);
									mContext.startActivity(intent);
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
	}
	/**
	 * Strips each literal occurrence of f000 through f019, so af003b becomes ab.
	 */
	private String removeEmoji(String src) {
		return src
				.replaceAll(
						"(f000|f001|f002|f003|f004|f005|f006|f007|f008|f009|f010|f011|f012|f013|f014|f015|f016|f017|f018|f019)",
						"");
	}
	/**
	 * Share body: the topic content with those tokens removed; empty content is returned as it is.
	 */
	private String getShareContent(Map<String, Object> communityEntity) {
		String content = Util.toString(communityEntity.get("content"));
		if(!Util.isStringEmpty(content)){
			content = removeEmoji(content);
		}
		return content;
	}

	/**
	 * A topicType of 1 picks the topic title string and any other value picks the vote title; both
	 * are formatted with the author's nickname.
	 */
	private String getShareTitle(Map<String, Object> communityEntity) {
		String shareTitle;
		int topicType = ((Integer)communityEntity.get("topicType")).intValue();
		String nickname = (String) communityEntity.get("nickname");
		shareTitle = Util.getFormatStr(mContext,topicType ==1?R.string.community_channel_detail_share_topic_title:R.string.community_channel_detail_share_vote_title,
				nickname);
		return shareTitle;
	}

	/**
	 * Keeps only the first picture of a comma-separated list, so a.jpg,b.jpg gives a.jpg; an empty
	 * value stays empty.
	 */
	private String getSharePicUrl(Map<String, Object> communityEntity) {
		String sharePicUrl = Util.toString(communityEntity.get("picUrls"));
		if(!Util.isStringEmpty(sharePicUrl)){
			sharePicUrl = sharePicUrl.split(",")[0];
		}
		return sharePicUrl;
	}

}
