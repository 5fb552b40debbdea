/*
 * Shows the user's oil count and a paged list of oil changes fetched through MineRequest, with a
 * title button that opens a web shop page. queryGasDetailList sends the uid, pageIndex and
 * pageSize, and queryGasDetailListHandler parses the JSON reply, stores the total count in
 * LoginManager, appends rows to oilList and has ListAdapter redraw. pageIndex and isLoading are
 * shared by pull-to-refresh, the scroll-to-bottom listener and the handler. The count label is
 * also refreshed when a RefreshUserInfoEvent arrives, which needs the EventBus registration in
 * onCreate and its removal in onDestroy.
 */
package com.sybemex.snailCommune.activity.mine;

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
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.NosignalActivity;
import com.sybemex.snailCommune.activity.WebViewActivity;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.activity.main.MainActivity;
import com.sybemex.snailCommune.fusion.Variable;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.model.events.RefreshUserInfoEvent;
import com.sybemex.snailCommune.service.request.MineRequest;
import com.sybemex.snailCommune.util.Util;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

public class MyOilActivity extends BaseActivity {
	Context mContext;
	LoginManager loginManager;
	SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Rows from every page received so far; the adapter reads it directly, so it must only change
	 * on the main thread before notifyDataSetChanged.
	 */
	List<Map<String, Object>> oilList = new ArrayList<Map<String, Object>>();
	ListAdapter adapter;
	ListView oil_detail_list;
	TextView oil_count_txt;
	/**
	 * pageIndex is the next page to request, starting at 1 and moved forward only after a
	 * non-empty page.
	 */
	int pageIndex = 1, pageSize = 10;
	/**
	 * Guards the scroll listener against sending a second request before the handler has seen a
	 * reply.
	 */
	private boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_oil);

		mContext = this;
		loginManager = new LoginManager(mContext);
		initView();
		
		queryGasDetailList();
		// Posted so the spinner is switched on after the layout has been attached.
		swipeRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				swipeRefreshLayout.setRefreshing(true);
			}
		});
		processIntent();

		EventBus.getDefault().register(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stored first so processIntent reads the extras of the new intent, not the one the
		// activity was started with.
		setIntent(intent);
		queryGasDetailList();
		processIntent();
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
		showTop("我的油箱", "去兑换", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				intent.setClass(MyOilActivity.this.mContext, WebViewActivity.class);
				// The page URL is the shop path under Variable.SERVER_WEB_URL with the current uid
				// as a query parameter.
				bundle.putString("url", Variable.SERVER_WEB_URL
						+ "snailcms/Shop/Index/index.html?uid="+new LoginManager(mContext).getUid());
				intent.putExtras(bundle);
				MyOilActivity.this.startActivity(intent);
			}
		});
		oil_count_txt = (TextView) findViewById(R.id.oil_count_txt);
		// Shows the locally stored count at once; the handler overwrites it with the server total
		// when the first page arrives.
		oil_count_txt.setText(loginManager.getOilCount() + "");

		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		swipeRefreshLayout.setColorSchemeResources(R.color.gray_bg);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				pageIndex = 1;
				swipeRefreshLayout.setRefreshing(true);
				// Disabled until the handler re-enables it, so a second pull cannot overlap the
				// request.
				swipeRefreshLayout.setEnabled(false);
				queryGasDetailList();
			}
		});

		oil_detail_list = (ListView) findViewById(R.id.oil_detail_list);
		adapter = new ListAdapter(mContext);
		oil_detail_list.setAdapter(adapter);
		oil_detail_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case SCROLL_STATE_IDLE:
					// Requests the next page only when scrolling stops with the last row visible
					// and no request is pending.
					if (view.getLastVisiblePosition() == view.getCount() - 1
							&& !isLoading) {
						isLoading = true;
						queryGasDetailList();
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

		});
	}

	private void setOilCount() {
			oil_count_txt.setText(loginManager.getOilCount() + "");
	}

	private void processIntent() {
		if (getIntent().hasExtra("com.sybemex.snailCommune.refreshUserInfo")
				&& getIntent().getBooleanExtra("com.sybemex.snailCommune.refreshUserInfo", false)) {
			loginManager.getMyHomePageInfo();
		}
	}

	private void queryGasDetailList() {
		MineRequest mineRequest = new MineRequest();
		// Integer.parseInt throws if the stored uid is not numeric.
		mineRequest.queryGasDetailList(
				Integer.parseInt(loginManager.getUid()), pageIndex, pageSize,
				queryGasDetailListHandler);
	}

	private Handler queryGasDetailListHandler = new Handler() {
		@SuppressWarnings({ "unchecked" })
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			Object object = msg.obj;
			// These resets happen for every message, so the list can load again even after a
			// failed request.
			swipeRefreshLayout.setRefreshing(false);
			swipeRefreshLayout.setEnabled(true);
			isLoading = false;
			closeNetDialog();
			switch (what) {
			case 300:
				try {
					ObjectMapper objectMapper = new ObjectMapper();
					Map<String, Object> map = objectMapper.readValue(
							(String) object, Map.class);
					String isSuccess = map.get("isSuccess").toString();
					if ("T".equals(isSuccess)) {
						Map<String, Object> data = (Map<String, Object>) map
								.get("data");
						// The server's totalGasNum is saved into LoginManager before being shown,
						// so other readers of getOilCount see the same value.
						loginManager.setOilCount(Integer.parseInt(data.get("totalGasNum").toString()));
						oil_count_txt.setText(loginManager.getOilCount() + "");
						// A page-1 reply replaces the list, which is how a pull-to-refresh drops
						// old rows; later pages append.
						if (pageIndex == 1) {
							oilList.clear();
						}
						List pageList = (List) data.get("list");
						oilList.addAll(pageList);
						// After an empty page pageIndex stays put, so the next bottom scroll
						// repeats the same page number.
						if (pageList.size() != 0) {
							pageIndex++;
						}
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					// Parse failures are only logged; the list and count keep their previous
					// contents.
					e.printStackTrace();
				}
				break;
			case 310:
			case 311:
				// What 310 and 311 leave this screen: NosignalActivity is started and this
				// activity finishes.
				Intent intent = new Intent(mContext,NosignalActivity.class);
				startActivity(intent);
				finish();
				break;
			}
		}
	};

	public class ListAdapter extends BaseAdapter {
		private LayoutInflater myInflater;

		public ListAdapter(Context context) {
			myInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return oilList.size();
		}

		@Override
		public Object getItem(int position) {
			return oilList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}

		public class ViewHolder {
			TextView content_txt;
			TextView time_txt;
			TextView change_txt;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = myInflater.inflate(R.layout.item_oil, null);
				holder.content_txt = (TextView) convertView
						.findViewById(R.id.content_txt);
				holder.time_txt = (TextView) convertView
						.findViewById(R.id.time_txt);
				holder.change_txt = (TextView) convertView
						.findViewById(R.id.change_txt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Map<String, Object> map = (Map<String, Object>) getItem(position);
			holder.content_txt.setText(Util.toString(map.get("remark")));
			holder.time_txt.setText(Util.toString(map.get("createTime"))
					.replace("/", "-"));
			int gasNums = Integer.parseInt(map.get("gasNums").toString());
			// Zero and positive changes get a plus sign and red text, e.g. 20 shows as "+20";
			// negatives keep their minus sign and are dark blue.
			if (gasNums >= 0) {
				holder.change_txt.setText("+" + gasNums);
				holder.change_txt.setTextColor(getResources().getColor(
						R.color.red));
			} else {
				holder.change_txt.setText("" + gasNums);
				holder.change_txt.setTextColor(getResources().getColor(
						R.color.font_dark_blue));
			}
			return convertView;
		}

	}
	
	@Override
	protected void onDestroy() {
		// If no MainActivity instance is registered, one is started in a new, cleared task as this
		// screen closes.
		if(MainActivity.getInstance() == null){
			Intent intent = new Intent(mContext, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}

		EventBus.getDefault().unregister(this);
		if (queryGasDetailListHandler != null) {
			// Removes queued replies so the handler cannot update views of a destroyed activity.
			queryGasDetailListHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	/**
	 * Called by EventBus on the main thread for each RefreshUserInfoEvent while this activity is
	 * registered.
	 */
	public void onEventMainThread(RefreshUserInfoEvent event) {
		setOilCount();
	}

}
