/*
 * Shows an activity's comments as a paged list inside the detail screen's flexible-header layout.
 * Pages of ten are fetched through ActivityRequest. Page 1 replaces the list, and later pages are
 * appended when the list stops scrolling at its last row. Loading starts from initData once the
 * fragment is prepared and visible. It runs again on resume after a broadcast from the detail
 * screen has set mNeedLoad. Tapping a comment sends a logged-out user to login, offers deletion
 * when the comment's uid matches the user's, and otherwise opens the reply screen. A header spacer
 * and scroll callbacks keep the list aligned with the parent's image header.
 */
package com.sybemex.snailCommune.activity.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nineoldandroids.view.ViewHelper;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseFragment;
import com.sybemex.snailCommune.activity.login.LoginActivity;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.service.request.ActivityRequest;
import com.sybemex.snailCommune.util.ExpressionUtil;
import com.sybemex.snailCommune.util.Util;
import com.sybemex.snailCommune.widget.ActivityCommentConfirmDialog;
import com.sybemex.snailCommune.widget.ObservableView.FlexibleSpaceWithImageBaseFragment;
import com.sybemex.snailCommune.widget.ObservableView.ObservableListView;
import com.sybemex.snailCommune.widget.ObservableView.ScrollUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * 活动详情页的“评论”页签：活动评论列表，点别人的评论回复，点自己的评论可删除
 */
public class ActivityCommentFragment extends FlexibleSpaceWithImageBaseFragment<ObservableListView> {

	/**
	 * Matches the codes f000 to f019, each of which getCommentText swaps for an image from
	 * ExpressionUtil.
	 */
	private static final Pattern EMOJI_PATTERN = Pattern.compile("f0[01][0-9]");

	private View listBackground;
	private ObservableListView listview;
	private TextView emptyTxt;
	private ListAdapter adapter;
	/**
	 * Height of the header spacer taken from WHITE_VIEW_HEIGHT; 0 when that argument is absent.
	 */
	private int flexibleSpaceImageHeight;
	private LoginManager loginManager;
	/**
	 * pageIndex is the last page that returned rows, so a scroll load asks for pageIndex + 1.
	 */
	private int pageIndex = 1, pageSize = 10;
	/**
	 * isPrepared becomes true once the views exist. isLoading blocks a further page request while
	 * one is running.
	 */
	private boolean isPrepared, isLoading = false;
	/**
	 * True until the first load and again after a comment broadcast; cleared as soon as a request
	 * starts.
	 */
	private boolean mNeedLoad = true;
	private List<Map<String, Object>> commentList = new ArrayList<>();
	/**
	 * Refreshed from ActivityDetailActivity's static activityId on each request.
	 */
	private String activityId = "";
	private Activity mActivity;

	@Override
	public void onAttach(Activity activity) {
		mActivity = activity;
		loginManager = new LoginManager(activity);
		// Registered here and unregistered in onDetach, so the two calls have to stay paired.
		activity.registerReceiver(commentReceiver, new IntentFilter(ActivityDetailActivity.COMMENT_SUCCESS));
		super.onAttach(activity);
	}

	private BroadcastReceiver commentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only marks the data as stale; the reload itself happens in onResume.
			mNeedLoad = true;
		}
	};

	@Override
	public View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_activity_comment, container, false);
		listBackground = view.findViewById(R.id.list_background);
		listview = (ObservableListView) view.findViewById(R.id.scroll);
		emptyTxt = (TextView) view.findViewById(R.id.comment_empty_txt);
		initObservableView(view);
		adapter = new ListAdapter(getActivity());
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(mItemClickListener);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case SCROLL_STATE_IDLE:
					// Loads the next page only when the list is idle at its last row, no request
					// is running and a page already holds rows. getCount includes the header
					// spacer, so the last position is compared against that count.
					if (view.getLastVisiblePosition() == view.getCount() - 1 && !isLoading && !commentList.isEmpty()) {
						pageQueryActivityComment(pageIndex + 1);
					}
					// Image loading is paused while the list scrolls and resumed when it comes to
					// rest.
					Glide.with(ActivityCommentFragment.this).onStart();
					break;
				case SCROLL_STATE_TOUCH_SCROLL:
				case SCROLL_STATE_FLING:
					Glide.with(ActivityCommentFragment.this).onStop();
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		isPrepared = true;
		// Called after isPrepared is set, because initData requires that flag.
		lazyLoad();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads page 1 after a comment broadcast, but only while the fragment is visible and its
		// views exist.
		if (mNeedLoad && isVisible && isPrepared) {
			pageQueryActivityComment(1);
		}
	}

	@Override
	protected void initData() {
		if (isPrepared && isVisible && mNeedLoad) {
			pageQueryActivityComment(1);
		}
	}

	private void initObservableView(View view) {
		Bundle args = getArguments();
		if (args != null) {
			if (args.containsKey(WHITE_VIEW_HEIGHT)) {
				// A clickable empty header view as tall as WHITE_VIEW_HEIGHT pushes the first
				// comment below the parent's image area and takes taps made there.
				View paddingView = new View(getActivity());
				flexibleSpaceImageHeight = args.getInt(WHITE_VIEW_HEIGHT, 0);
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, flexibleSpaceImageHeight);
				paddingView.setLayoutParams(lp);
				paddingView.setClickable(true);
				listview.addHeaderView(paddingView);
				listview.setTouchInterceptionViewGroup((ViewGroup) view.findViewById(R.id.fragment_root));
			}
			if (args.containsKey(ARG_SCROLL_Y)) {
				final int scrollY = args.getInt(ARG_SCROLL_Y, 0);
				ScrollUtils.addOnGlobalLayoutListener(listview, new Runnable() {
					@Override
					@SuppressLint("NewApi")
					public void run() {
						// Example: scrollY 500 with a 400 px spacer gives an offset of 100, so row
						// 0 is placed 100 px above the top. A zero height skips the modulo, which
						// would otherwise divide by zero.
						int offset = flexibleSpaceImageHeight == 0 ? 0 : scrollY % flexibleSpaceImageHeight;
						listview.setSelectionFromTop(0, -offset);
					}
				});
				updateFlexibleSpace(scrollY, view);
			} else {
				updateFlexibleSpace(0, view);
			}
		}
		listview.setScrollViewCallbacks(this);
	}

	private void pageQueryActivityComment(final int page) {
		// Cleared before the request, so a resume during loading does not start another page-1
		// load.
		mNeedLoad = false;
		isLoading = true;
		// Only the detail screen supplies the id; under any other host, the previous value is
		// sent, which is empty at first.
		if (getActivity() instanceof ActivityDetailActivity) {
			activityId = ActivityDetailActivity.activityId;
		}
		ActivityRequest request = new ActivityRequest();
		request.pageQueryActivityComment(activityId, page, pageSize, new Handler(new Handler.Callback() {
			@SuppressWarnings("unchecked")
			@Override
			public boolean handleMessage(Message msg) {
				// Reset before anything else, so a failed or malformed reply does not block later
				// loads.
				isLoading = false;
				closeNetDialog();
				if (listview == null) {
					return false;
				}
				switch (msg.what) {
				// Code 300 is a reply with a JSON body, and 310 and 311 are shown as network
				// errors; other codes do nothing.
				case 300:
					try {
						ObjectMapper mapper = new ObjectMapper();
						Map<String, Object> map = mapper.readValue((String) msg.obj, Map.class);
						// isSuccess must be the string T. A missing key throws and is caught below
						// as a failed load.
						if ("T".equals(map.get("isSuccess").toString())) {
							Map<String, Object> data = (Map<String, Object>) map.get("data");
							List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("list");
							// Page 1 replaces the list, so a reload does not duplicate rows.
							if (page == 1) {
								commentList = new ArrayList<>();
							}
							if (list != null && !list.isEmpty()) {
								commentList.addAll(list);
								// An empty page leaves pageIndex unchanged, so the next scroll to
								// the end asks for the same page again.
								pageIndex = page;
							}
							adapter.notifyDataSetChanged();
							emptyTxt.setVisibility(commentList.isEmpty() ? View.VISIBLE : View.GONE);
						} else {
							BaseFragment.showToast(getActivity(), "获取评论失败");
						}
					} catch (Exception e) {
						e.printStackTrace();
						BaseFragment.showToast(getActivity(), "获取评论失败");
					}
					break;
				case 310:
				case 311:
					BaseFragment.showToast(getActivity(), "网络错误");
					break;
				}
				return false;
			}
		}));
	}

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// List positions include the header spacer, so its count is subtracted; a tap on the
			// spacer gives a negative index and is ignored.
			int index = position - listview.getHeaderViewsCount();
			if (index < 0 || index >= commentList.size()) {
				return;
			}
			if (TextUtils.isEmpty(loginManager.getUid())) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
				return;
			}
			final Map<String, Object> comment = commentList.get(index);
			// The comment's uid is compared as a string with the logged-in uid.
			if (Util.toString(comment.get("uid")).equals(loginManager.getUid())) {
				showDeleteDialog(comment);
			} else {
				Intent intent = new Intent(getActivity(), AddActivityCommentActivity.class);
				intent.putExtra("activityId", activityId);
				// The reply screen receives this comment's id as the parent, together with its
				// author's nickname.
				intent.putExtra("parentCommentId", Util.toString(comment.get("activityCommentId")));
				intent.putExtra("nickname", Util.toString(comment.get("nickname")));
				startActivity(intent);
			}
		}
	};

	private void showDeleteDialog(final Map<String, Object> comment) {
		final ActivityCommentConfirmDialog dialog = new ActivityCommentConfirmDialog(getActivity(), R.style.menuDialog);
		dialog.setConfirmTextStyle("删除", getResources().getColor(R.color.red));
		dialog.setConfirmClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The dialog is dismissed first, and then the delete request starts.
				deleteComment(comment);
			}
		});
		dialog.show();
	}

	private void deleteComment(final Map<String, Object> comment) {
		showNetDialog();
		ActivityRequest request = new ActivityRequest();
		// Expects the stored uid to be numeric, since Integer.parseInt throws otherwise.
		request.deleteComment(Integer.parseInt(loginManager.getUid()), Util.toString(comment.get("activityCommentId")),
				new Handler(new Handler.Callback() {
					@SuppressWarnings("unchecked")
					@Override
					public boolean handleMessage(Message msg) {
						closeNetDialog();
						switch (msg.what) {
						case 300:
							try {
								ObjectMapper mapper = new ObjectMapper();
								Map<String, Object> map = mapper.readValue((String) msg.obj, Map.class);
								if ("T".equals(map.get("isSuccess").toString())) {
									BaseFragment.showToast(getActivity(), "删除成功");
									// The same map object is removed locally instead of reloading,
									// so the paging state stays as it was.
									commentList.remove(comment);
									if (adapter != null) {
										adapter.notifyDataSetChanged();
										emptyTxt.setVisibility(commentList.isEmpty() ? View.VISIBLE : View.GONE);
									}
								} else {
									BaseFragment.showToast(getActivity(), "删除失败");
								}
							} catch (Exception e) {
								e.printStackTrace();
								BaseFragment.showToast(getActivity(), "删除失败");
							}
							break;
						case 310:
						case 311:
							BaseFragment.showToast(getActivity(), "网络错误");
							break;
						}
						return false;
					}
				}));
	}

	@Override
	public void setScrollY(int scrollY, int threshold) {
		View view = getView();
		if (view == null || listview == null) {
			return;
		}
		View firstVisibleChild = listview.getChildAt(0);
		if (firstVisibleChild != null) {
			int offset = scrollY;
			int position = 0;
			if (threshold < scrollY) {
				int baseHeight = firstVisibleChild.getHeight();
				position = scrollY / baseHeight;
				offset = scrollY % baseHeight;
			}
			listview.setSelectionFromTop(position, -offset);
		}
	}

	@Override
	protected void updateFlexibleSpace(int scrollY, View view) {
		if (listBackground == null) {
			return;
		}
		// The background follows the header. At scrollY 0 it sits flexibleSpaceImageHeight down,
		// and it stays at 0 once the scroll passes that height.
		ViewHelper.setTranslationY(listBackground, Math.max(0, -scrollY + flexibleSpaceImageHeight));
		// This cast requires the host to be ActivityDetailActivity.
		ActivityDetailActivity parentActivity = (ActivityDetailActivity) getActivity();
		if (parentActivity != null) {
			parentActivity.onScrollChanged(scrollY, listview);
		}
	}

	/**
	 * 评论内容中的表情编码显示为表情图片
	 */
	private CharSequence getCommentText(Map<String, Object> comment) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		String parentNickname = Util.toString(comment.get("parentNickname"));
		if (!TextUtils.isEmpty(parentNickname)) {
			// Replies are prefixed with 回复, the parent's nickname and a full-width colon.
			builder.append("回复").append(parentNickname).append("：");
		}
		String content = Util.toString(comment.get("comment"));
		Matcher matcher = EMOJI_PATTERN.matcher(content);
		// Text between matches is copied unchanged; for example, hif001! becomes hi, the f001
		// image and then !.
		int last = 0;
		while (matcher.find()) {
			builder.append(content.substring(last, matcher.start()));
			builder.append(ExpressionUtil.getExpressionString(getActivity(), matcher.group()));
			last = matcher.end();
		}
		builder.append(content.substring(last));
		return builder;
	}

	private String getTimeText(Map<String, Object> comment) {
		String createTime = Util.toString(comment.get("createTime"));
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
			// createTime is read as seconds since the epoch and shown as MM-dd HH:mm; a value that
			// is not a number is shown as it is.
			return sdf.format(Long.parseLong(createTime) * 1000L);
		} catch (NumberFormatException e) {
			return createTime;
		}
	}

	public class ListAdapter extends BaseAdapter {
		private LayoutInflater myInflater;

		public ListAdapter(Context context) {
			myInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return commentList.size();
		}

		@Override
		public Object getItem(int position) {
			return commentList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@SuppressWarnings("unchecked")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = myInflater.inflate(R.layout.item_activity_comment, null);
				holder = new ViewHolder();
				holder.headImg = (ImageView) convertView.findViewById(R.id.head_img);
				holder.nicknameTxt = (TextView) convertView.findViewById(R.id.nickname_txt);
				holder.timeTxt = (TextView) convertView.findViewById(R.id.time_txt);
				holder.contentTxt = (TextView) convertView.findViewById(R.id.content_txt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Map<String, Object> comment = (Map<String, Object>) getItem(position);
			// Loads the author's small head image, with the default head shown as a placeholder
			// until it arrives.
			Glide.with(ActivityCommentFragment.this)
					.load(Util.toString(comment.get("headSmallPicUrl")))
					.crossFade()
					.placeholder(R.drawable.default_head)
					.into(holder.headImg);
			holder.nicknameTxt.setText(Util.toString(comment.get("nickname")));
			holder.timeTxt.setText(getTimeText(comment));
			holder.contentTxt.setText(getCommentText(comment));
			return convertView;
		}

		class ViewHolder {
			ImageView headImg;
			TextView nicknameTxt;
			TextView timeTxt;
			TextView contentTxt;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Undoes the registration made in onAttach.
		mActivity.unregisterReceiver(commentReceiver);
	}
}
