/*
 * Shows one traffic radio report, built from intent extras, as a list header, with its comments
 * paged below and an input box for a new comment. Comments come from DriveRequest using
 * COMMENT_TYPE_ROAD and the report id from the commentFocus extra. Handler code 300 carries JSON
 * parsed with Jackson; 310 and 311 are network errors. Page 1 replaces the list, later pages
 * append, and pageIndex advances only on pages that bring rows. Posting requires a login; a
 * successful post raises the local count, clears the input and reloads page 1.
 */
package com.sybemex.snailCommune.activity.drive;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.activity.login.LoginActivity;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.service.request.DriveRequest;
import com.sybemex.snailCommune.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * 路况详情：一条路况播报及其评论
 */
public class RadioDetailActivity extends BaseActivity {

	/** 路况评论的评论类型 */
	private static final String COMMENT_TYPE_ROAD = "1";

	private Context mContext;
	private LoginManager loginManager;
	private ListView listView;
	private TextView numberTV;
	private TextView noneTV;
	private EditText commentET;
	private TextView sendTV;

	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private CommentAdapter adapter;
	/**
	 * Id of the report whose comments are listed and posted; 0 when the extra is missing or not a
	 * number.
	 */
	private int commentFocus;
	/**
	 * Count shown in the header; it starts from the extra and is only raised locally after a
	 * successful post.
	 */
	private int commentNum;
	/**
	 * The last page that returned comments; load-more requests pageIndex + 1.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * Guards load-more so only one page request runs at a time.
	 */
	private boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_radio_detail);
		mContext = this;
		loginManager = new LoginManager(mContext);
		initView();
		getCommentList(1);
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

	private void initView() {
		showTop("路况详情");
		Intent intent = getIntent();
		try {
			// A missing or non-numeric extra makes parseInt throw, and the value falls back to 0.
			commentFocus = Integer.parseInt(Util.toString(intent.getStringExtra("commentFocus")));
		} catch (NumberFormatException e) {
			commentFocus = 0;
		}
		try {
			commentNum = Integer.parseInt(Util.toString(intent.getStringExtra("number")));
		} catch (NumberFormatException e) {
			commentNum = 0;
		}

		View header = View.inflate(mContext, R.layout.layout_radio_detail_header, null);
		((TextView) header.findViewById(R.id.radioTV)).setText(Util.toString(intent.getStringExtra("radio")));
		((TextView) header.findViewById(R.id.timeTV)).setText(Util.toString(intent.getStringExtra("time")));
		((TextView) header.findViewById(R.id.contentTV)).setText(Util.toString(intent.getStringExtra("content")));
		numberTV = (TextView) header.findViewById(R.id.numberTV);
		noneTV = (TextView) header.findViewById(R.id.noneTV);
		showCommentNum();

		listView = (ListView) findViewById(R.id.listView);
		// The header is not selectable and is counted by the ListView's getCount. Example: the
		// header plus 10 comments gives a count of 11, so the last position is 10.
		listView.addHeaderView(header, null, false);
		adapter = new CommentAdapter();
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1
						&& !isLoading && !list.isEmpty()) {
					getCommentList(pageIndex + 1);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		commentET = (EditText) findViewById(R.id.commentET);
		sendTV = (TextView) findViewById(R.id.sendTV);
		sendTV.setOnClickListener(this);
	}

	private void showCommentNum() {
		numberTV.setText(String.valueOf(commentNum));
	}

	private int getUid() {
		String uid = loginManager.getUid();
		// A missing uid is sent as -1.
		return TextUtils.isEmpty(uid) ? -1 : Integer.parseInt(uid);
	}

	@SuppressLint("HandlerLeak")
	private void getCommentList(final int page) {
		isLoading = true;
		DriveRequest request = new DriveRequest();
		request.queryCommentList(getUid(), commentFocus, COMMENT_TYPE_ROAD, page, pageSize,
				new Handler(new Handler.Callback() {
					@SuppressWarnings("unchecked")
					@Override
					public boolean handleMessage(Message msg) {
						// Cleared on every response code, so a failed request does not block later
						// loads.
						isLoading = false;
						switch (msg.what) {
						case 300:
							try {
								ObjectMapper mapper = new ObjectMapper();
								Map<String, Object> map = mapper.readValue(Util.toString(msg.obj), Map.class);
								// A response that does not report success leaves the list and the
								// empty text unchanged.
								if (Util.toString(map.get("isSuccess")).equals("T")) {
									Map<String, Object> data = (Map<String, Object>) map.get("data");
									List<Map<String, Object>> comments = (List<Map<String, Object>>) data.get("list");
									// Page 1 clears the list first, so a reload after a post does
									// not duplicate comments already shown.
									if (page == 1) {
										list.clear();
									}
									if (comments != null && !comments.isEmpty()) {
										list.addAll(comments);
										// Example: a request for page 3 that returns nothing keeps
										// pageIndex at 2, so the next scroll to the bottom asks
										// for page 3 again.
										pageIndex = page;
									}
									adapter.notifyDataSetChanged();
									noneTV.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						case 310:
						case 311:
							showToast(mContext, "网络错误");
							break;
						}
						return false;
					}
				}));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.sendTV) {
			// Without a login, LoginActivity opens instead of posting.
			if (TextUtils.isEmpty(loginManager.getUid())) {
				startActivity(new Intent(mContext, LoginActivity.class));
				return;
			}
			String content = commentET.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				showToast(mContext, "请输入评论内容");
				return;
			}
			addComment(content);
		}
	}

	private void addComment(String content) {
		// Send stays unclickable until the response arrives, so one tap posts only once.
		sendTV.setClickable(false);
		showNetDialog();
		DriveRequest request = new DriveRequest();
		request.addComment(getUid(), commentFocus, COMMENT_TYPE_ROAD, content, new Handler(new Handler.Callback() {
			@SuppressWarnings("unchecked")
			@Override
			public boolean handleMessage(Message msg) {
				closeNetDialog();
				// Send is made clickable again before the code is checked, so it comes back on
				// success, failure and network error alike.
				sendTV.setClickable(true);
				switch (msg.what) {
				case 300:
					try {
						ObjectMapper mapper = new ObjectMapper();
						Map<String, Object> map = mapper.readValue(Util.toString(msg.obj), Map.class);
						if (Util.toString(map.get("isSuccess")).equals("T")) {
							showToast(mContext, "评论成功");
							commentET.setText("");
							hideSoftInput();
							// The count is raised locally instead of being fetched from the server
							// again.
							commentNum++;
							showCommentNum();
							// Reloads from page 1 so the new comment appears; pages that were
							// appended earlier are dropped.
							getCommentList(1);
						} else if (Util.toString(map.get("error")).equals("FUNCTION_DISABLED")) {
							showToast(mContext, getString(R.string.function_disabled));
						} else {
							showToast(mContext, "评论失败");
						}
					} catch (Exception e) {
						e.printStackTrace();
						// A body that fails to parse is reported the same way as a failed post.
						showToast(mContext, "评论失败");
					}
					break;
				case 310:
				case 311:
					showToast(mContext, "网络错误");
					break;
				}
				return false;
			}
		}));
	}

	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(commentET.getWindowToken(), 0);
	}

	private class CommentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.item_radio_comment, null);
				holder.nicknameTV = (TextView) convertView.findViewById(R.id.nicknameTV);
				holder.timeTV = (TextView) convertView.findViewById(R.id.timeTV);
				holder.contentTV = (TextView) convertView.findViewById(R.id.contentTV);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Map<String, Object> comment = list.get(position);
			holder.nicknameTV.setText(Util.toString(comment.get("nickname")));
			holder.timeTV.setText(formatTime(Util.toString(comment.get("createTime"))));
			holder.contentTV.setText(Util.toString(comment.get("commentContent")));
			return convertView;
		}

		private String formatTime(String time) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("MM.dd HH:mm", Locale.getDefault());
				// createTime is read as seconds and multiplied by 1000 to get milliseconds, then
				// formatted in the default time zone; for example, 60 becomes 60000 ms. Text that
				// is not a number is shown unchanged.
				return sdf.format(new Date(Long.parseLong(time) * 1000));
			} catch (NumberFormatException e) {
				return time;
			}
		}

		private class ViewHolder {
			public TextView nicknameTV;
			public TextView timeTV;
			public TextView contentTV;
		}
	}
}
