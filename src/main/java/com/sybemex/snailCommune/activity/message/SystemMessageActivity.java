/*
 * Shows the logged-in user's system messages as a paged list with pull-to-refresh and load-more on
 * scroll. On create it stores the current time as this user's system-message read time, starts the
 * spinner and requests page 1. The refresh listener, the scroll listener and
 * `querySysRecordHandler` share `pageIndex` and `isLoading`. The scroll listener raises
 * `pageIndex` before requesting, and the handler lowers it again when that page brings no rows.
 * The handler replaces `messageList` for page 1, appends for later pages, and opens
 * `NosignalActivity` and finishes on response codes 310 or 311.
 */
package com.sybemex.snailCommune.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.NosignalActivity;
import com.sybemex.snailCommune.activity.WebViewActivity;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.activity.main.MainActivity;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.service.request.MessageRequest;
import com.sybemex.snailCommune.util.SharePreferencesSettings;
import com.sybemex.snailCommune.util.Util;
import com.sybemex.snailCommune.widget.JustifyTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

public class SystemMessageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_message);
		
		mContext = this;
		// The preference key is "sysReadTime_uid" with the uid appended, so each account on the
		// device keeps its own read time.
		new SharePreferencesSettings().setLongValues(mContext,"sysReadTime_uid"+ new LoginManager(mContext).getUid(), System.currentTimeMillis());
		initView();
		
		// Posting defers the call until the layout is attached, because setting the spinner
		// directly in onCreate may not show it.
		swipeRefreshLayout.post(new Runnable() {

			@Override
			public void run() {
				swipeRefreshLayout.setRefreshing(true);
			}
		});
		querySysRecord();
	}
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		MobclickAgent.onResume(this);
	}
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		MobclickAgent.onPause(this);
	}
	SwipeRefreshLayout swipeRefreshLayout;
	ListView listview;
	ListAdapter adapter;
	Context mContext;
	List<Map<String, Object>> messageList = new ArrayList<>();
	/**
	 * `pageIndex` is 1-based and always names the page of the latest request; each request asks
	 * for `pageSize` rows.
	 */
	int pageIndex = 1, pageSize = 10;
	/**
	 * Set only by the scroll listener and cleared by the handler on every response, so at most one
	 * scroll-triggered request is pending at a time.
	 */
	private boolean isLoading = false;

	private void initView() {
		showTop("系统消息");
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		swipeRefreshLayout.setColorSchemeResources(R.color.gray_bg);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Page 1 makes the handler replace the list rather than append. Pulling stays
				// disabled until the response re-enables it.
				pageIndex = 1;
				swipeRefreshLayout.setRefreshing(true);
				swipeRefreshLayout.setEnabled(false);
				querySysRecord();
			}
		});
		listview = (ListView) findViewById(R.id.listview);
		adapter = new ListAdapter(mContext);
		listview.setAdapter(adapter);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Loads when one of the last three rows is visible: with 10 rows, last visible
					// position 7 or higher qualifies. With an empty list `getCount() - 3` is
					// negative, so any idle state qualifies.
					if (listview.getLastVisiblePosition() >= listview.getCount() - 3 && !isLoading) {
						isLoading = true;
						pageIndex++;
						querySysRecord();
					}
					// Glide is resumed when scrolling stops and paused during scroll or fling, so
					// images load only while the list is still.
					Glide.with(SystemMessageActivity.this).onStart();
					break;
				default:
					Glide.with(SystemMessageActivity.this).onStop();
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	public class ListAdapter extends BaseAdapter {

		private LayoutInflater myInflater;

		public ListAdapter(Context context) {
			myInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return messageList.size();
		}

		public Object getItem(int position) {
			return messageList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}

		/**
		 * Views are recycled, so every branch below sets visibility and max lines explicitly;
		 * otherwise a row would keep the settings of the row it last showed.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = myInflater.inflate(R.layout.item_system_message,
						null);
				holder.pic = (ImageView) convertView.findViewById(R.id.pic);
				holder.title_txt = (JustifyTextView) convertView.findViewById(R.id.title_txt);
				holder.content_txt = (JustifyTextView) convertView.findViewById(R.id.content_txt);
				holder.time_txt = (TextView) convertView.findViewById(R.id.time_txt);
				holder.more_txt = (TextView) convertView.findViewById(R.id.more_txt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Map<String, Object> map = (Map<String, Object>) getItem(position);
			holder.title_txt.setText(Util.toString(map.get("title")));
			
			final String imgUrl = Util.toString(map.get("imgUrl"));
			if(Util.isStringEmpty(imgUrl)){
				holder.pic.setVisibility(View.GONE);
			}else{
				holder.pic.setVisibility(View.VISIBLE);
				Glide.with(SystemMessageActivity.this).load(imgUrl)
						.crossFade().placeholder(
								R.drawable.activity_big_bg).into(holder.pic);
			}
			
			String link = Util.toString(map.get("link"));
			holder.content_txt.setText(Util.toString(map.get("content")));
			// The uid is added as a query parameter, joined with "&" if the link already has a "?"
			// and "?" otherwise. For example, "page?id=3" with uid 42 becomes "page?id=3&uid=42".
			if(!Util.isStringEmpty(link)){
				LoginManager loginManager = new LoginManager(mContext);
				if(link.contains("?")){
					link = link + "&uid=" + loginManager.getUid();
				}else{
					link = link + "?uid=" + loginManager.getUid();
				}
				final String url = link;
				// Rows with a link show two lines of content and a "more" label that opens the
				// full page in `WebViewActivity`. Rows without one show all their text.
				holder.content_txt.setMaxLines(2);
				holder.more_txt.setVisibility(View.VISIBLE);
				holder.more_txt.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, WebViewActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("url", url);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
			}else{
				holder.content_txt.setMaxLines(Integer.MAX_VALUE);
				holder.more_txt.setVisibility(View.GONE);
			}
			holder.time_txt.setText(Util.toString(map.get("createTime")));
			return convertView;
		}

		public class ViewHolder {
			ImageView pic;
			JustifyTextView title_txt;
			JustifyTextView content_txt;
			TextView more_txt;
			TextView time_txt;
		}
	}

	/**
	 * Requests page `pageIndex` as it stands, so callers must set `pageIndex` first: 1 for a
	 * refresh, or the raised value for load-more.
	 */
	private void querySysRecord(){
		MessageRequest request = new MessageRequest();
		request.querySysRecord(
				Integer.parseInt(new LoginManager(mContext).getUid()),
				pageIndex,
				pageSize,
				querySysRecordHandler
		);
	}
	/**
	 * The handler is created on the main thread, so it runs there and may touch views. Code 300
	 * carries the JSON body as a String in `msg.obj`.
	 */
	private Handler querySysRecordHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 无论结果如何都关闭进度条
			int responseCode = msg.what;
			Object object = msg.obj;
			swipeRefreshLayout.setRefreshing(false);
			swipeRefreshLayout.setEnabled(true);
			isLoading = false;
			closeNetDialog();
			// Stays false unless a successful response holds at least one row. It decides the page
			// rollback below.
			boolean loaded = false;
			switch (responseCode) {
			case 300: {
				try {
					ObjectMapper objectMapper = new ObjectMapper();
					Map<String, Object> totalMap = objectMapper.readValue(
							(String) object,
							Map.class);
					String isSuccess = totalMap.get("isSuccess").toString();
					if ("T".equals(isSuccess)) {
						Map<String, Object> data = (Map<String, Object>) totalMap
								.get("data");
						// A fresh list is assigned instead of clearing the old one. The adapter
						// reads the `messageList` field on every call, so it sees the new list.
						if (pageIndex == 1) {
							messageList = new ArrayList<>();
						}
						List<Map<String, Object>> pageList = (List<Map<String, Object>>) data.get("list");
						loaded = !pageList.isEmpty();
						messageList.addAll(pageList);
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case 310: {
				Intent intent = new Intent(mContext,
						NosignalActivity.class);
				startActivity(intent);
				finish();
				break;
			}
			case 311: {
				Intent intent = new Intent(mContext,
						NosignalActivity.class);
				startActivity(intent);
				finish();
				break;
			}
			default:
				break;
			}
			// Rolls back a failed or empty load-more. If page 3 comes back empty, `pageIndex`
			// returns to 2, so the next scroll asks for page 3 again.
			if (!loaded && pageIndex > 1) {
				pageIndex--;
			}
		}
	};
	@Override
	protected void onDestroy() {
		// When `MainActivity.getInstance()` returns null, `MainActivity` is started in a new,
		// cleared task before this screen goes away.
		if(MainActivity.getInstance() == null){
			Intent intent = new Intent(this,MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		// Drops queued responses so the handler does not touch views after the activity is gone.
		if(null != querySysRecordHandler){
			querySysRecordHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	
}
