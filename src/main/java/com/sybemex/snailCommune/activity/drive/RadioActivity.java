/*
 * Shows a paged list of road-condition reports and keeps it in the shared list that RadioAdapter
 * renders. Reports are fetched a page at a time through DriveRequest, and the Handler callback in
 * getRadioList turns each JSON reply into rows. Pull-to-refresh reloads from page one, and
 * stopping the scroll on the last row asks for the next page. The pageIndex and isLoading fields
 * are shared by the listeners and the callback. Tapping a row opens RadioDetailActivity with that
 * row's fields formatted as the list shows them.
 */
package com.sybemex.snailCommune.activity.drive;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.service.request.DriveRequest;
import com.sybemex.snailCommune.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * 路况电台
 */
public class RadioActivity extends BaseActivity {

	private Context mContext;
	private TextView noneTV;
	private SwipeRefreshLayout swipeRefreshLayout;
	private ListView listView;

	/**
	 * Page number sent with the next request; it starts at 1 and only grows after a reply that
	 * returns a non-empty page.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * Set by the scroll listener before a page request and cleared by the reply handler, so
	 * repeated idle scroll events at the bottom do not send duplicate requests.
	 */
	private boolean isLoading = false;
	int lastBottom = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_radio);
		mContext = this;
		// initView must run first, because initData attaches the adapter and listeners to the
		// views that initView looks up.
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		MobclickAgent.onResume(this);
	};

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		MobclickAgent.onPause(this);
	};

	private void initView() {
		showTop("路况电台");
		noneTV = (TextView) findViewById(R.id.noneTV);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		listView = (ListView) findViewById(R.id.listView);
		swipeRefreshLayout.setColorSchemeResources(R.color.green);

	}

	private void initData() {
		// The list is created here and is shared by the adapter, the click listener and the reply
		// handler, which all index into it by position.
		list = new ArrayList<Map<String, Object>>();
		getRadioList();
		adapter = new RadioAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mContext, RadioDetailActivity.class);
				intent.putExtra("radio",
						Util.toString(list.get(position).get("stationName")));
				String time = Util.toString(list.get(position).get("roadTime"));
				SimpleDateFormat sdf = new SimpleDateFormat("MM.dd HH:mm",
						Locale.getDefault());
				// roadTime is treated as seconds and multiplied by 1000 for Date's milliseconds:
				// "90" becomes 90000 ms, then is formatted as month.day hour:minute in the default
				// locale.
				Date d1 = new Date(Long.parseLong(time) * 1000);
				String s = sdf.format(d1);
				intent.putExtra("time", s);
				intent.putExtra(
						"number",
						Util.toString(list.get(position).get("commentNum")));
				// The four fields are joined with no separator, matching the text that the adapter
				// puts in contentTV.
				intent.putExtra(
						"content",
						Util.toString(list.get(position).get("roadSection"))
								+ Util.toString(list.get(position).get(
										"direction"))
								+ Util.toString(list.get(position).get(
										"roadStatus"))
								+ Util.toString(list.get(position).get("remark")));
				intent.putExtra("commentFocus",
						Util.toString(list.get(position).get("roadId")));
				startActivity(intent);
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// 当前状态为已停止
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// 若滚动到最后一行
					if ((view.getLastVisiblePosition() == view.getCount() - 1)
							&& (!isLoading)) {
						isLoading = true;
						getRadioList();
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Resetting to page 1 makes the reply handler clear the list before adding rows,
				// so a refresh replaces the content instead of appending to it.
				pageIndex = 1;
				noneTV.setVisibility(View.GONE);
				swipeRefreshLayout.setRefreshing(true);
				// Swiping is disabled until the reply handler re-enables it, which blocks a second
				// refresh while this one is pending.
				swipeRefreshLayout.setEnabled(false);
				getRadioList();
			}
		});
	}

	private void checkData() {
		if (list.size() <= 0) {
			noneTV.setVisibility(View.VISIBLE);
		} else {
			noneTV.setVisibility(View.GONE);
		}
	}

	private List<Map<String, Object>> list;
	private RadioAdapter adapter;

	@SuppressLint("HandlerLeak")
	private void getRadioList() {
		DriveRequest request = new DriveRequest();
		request.queryRoadCondition(new LoginManager(mContext).getRangeType(),
				pageIndex, pageSize, new Handler(new Handler.Callback() {
					@Override
					public boolean handleMessage(Message msg) {
						// Every message, whether success or failure, ends the refresh spinner and
						// re-enables swiping.
						swipeRefreshLayout.setRefreshing(false);
						swipeRefreshLayout.setEnabled(true);
						int what = msg.what;
						Object object = msg.obj;
						switch (what) {
						case 310:
						case 311:
							isLoading = false;
							break;
						case 300:
							try {
								ObjectMapper mapper = new ObjectMapper();
								// The reply body is read as a JSON object; success is the string
								// "T" in isSuccess, and the rows are in data.list.
								Map<String, Object> map = mapper.readValue(
										Util.toString(object), Map.class);
								if (Util.toString(map.get("isSuccess")).equals(
										"T")) {
									// On page 1 the old rows are dropped, and on later pages the
									// new rows are appended.
									if (pageIndex == 1) {
										list.clear();
									}
									Map<String, Object> data = (Map<String, Object>) map
											.get("data");
									list.addAll((Collection<? extends Map<String, Object>>) data
											.get("list"));
									// the list may have been cleared above, so the adapter is always told
									adapter.notifyDataSetChanged();
									checkData();
									// The page number only advances when the page carried at least
									// one row.
									if (((List<Object>) data.get("list")).size() > 0) {
										pageIndex++;
										isLoading = false;
									}
								} else {
									isLoading = false;
								}
							} catch (Exception e) {
								e.printStackTrace();
								isLoading = false;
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
	 * Reads the activity's list directly, so it shows changes only after notifyDataSetChanged; the
	 * item id is simply the position.
	 */
	private class RadioAdapter extends BaseAdapter {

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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// A new row view and its holder are built only when there is no recycled view;
			// recycled views reuse the holder stored in their tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.item_radio, null);
				holder.radioTV = (TextView) convertView
						.findViewById(R.id.radioTV);
				holder.timeTV = (TextView) convertView
						.findViewById(R.id.timeTV);
				holder.numberTV = (TextView) convertView
						.findViewById(R.id.numberTV);
				holder.contentTV = (TextView) convertView
						.findViewById(R.id.contentTV);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.radioTV.setText(Util.toString(list.get(position).get(
					"stationName")));
			String time = Util
					.toString(list.get(position).get("roadTime"));
			SimpleDateFormat sdf = new SimpleDateFormat("MM.dd HH:mm",
					Locale.getDefault());
			// The conversion is the same as in the click listener; Long.parseLong throws if
			// roadTime is not a whole number.
			Date d1 = new Date(Long.parseLong(time) * 1000);
			String s = sdf.format(d1);
			holder.timeTV.setText(s);
			holder.numberTV.setText(Util.toString(list.get(position).get(
					"commentNum")));
			holder.contentTV.setText(Util.toString(list.get(position).get(
					"roadSection"))
					+ Util.toString(list.get(position).get("direction"))
					+ Util.toString(list.get(position).get("roadStatus"))
					+ Util.toString(list.get(position).get("remark")));
			return convertView;
		}

		/**
		 * Caches the four TextViews of a row so that findViewById runs once per inflated view.
		 */
		private class ViewHolder {
			public TextView radioTV;
			public TextView timeTV;
			public TextView numberTV;
			public TextView contentTV;
		}
	}

}
