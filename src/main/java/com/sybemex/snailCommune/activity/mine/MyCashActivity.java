/*
 * Shows the wallet balance kept by LoginManager and a paged list of account detail rows fetched
 * through MineRequest. queryAccountDetailList sends the uid, pageIndex and pageSize, and
 * queryAccountDetailListHandler takes the reply, appends rows to cashList and has
 * CashDetailAdapter redraw. pageIndex and isLoading are shared by pull-to-refresh, the
 * scroll-to-bottom listener and the handler. The balance label is refreshed in onResume and on
 * each RefreshUserInfoEvent, which needs the EventBus registration made at the end of onCreate and
 * undone in onDestroy.
 */
package com.sybemex.snailCommune.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.activity.main.MainActivity;
import com.sybemex.snailCommune.activity.mine.withdrawAccount.SelectAccountToWithdrawActivity;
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

public class MyCashActivity extends BaseActivity {
	private CashDetailAdapter adapter;
	private LoginManager loginManager;

	private TextView amount;
	private ListView listView_cashDetail;

	/**
	 * Rows parsed from the JSON replies, shared between the handler that fills them and the
	 * adapter that draws them.
	 */
	private List<Map<String, Object>> cashList = new ArrayList<Map<String, Object>>();

	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * pageIndex is the next page to request: it is reset to 1 by pull-to-refresh and advanced only
	 * after a non-empty page arrives.
	 */
	private int pageIndex = 1, pageSize = 10;
	/**
	 * Set by the scroll listener before it asks for a page and cleared by the handler on any
	 * reply, so a second bottom-of-list idle cannot send a duplicate request meanwhile.
	 */
	private boolean isLoading = false;


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// The re-delivered intent may carry the refresh extra, so it is stored with setIntent
		// before processIntent reads getIntent.
		queryAccountDetailList();
		processIntent();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_cash);

		loginManager = new LoginManager(this);
		initView();
		queryAccountDetailList();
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
	public void onResume() {
		super.onResume();
		setCashAmount();
		StatService.onResume(this);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
		MobclickAgent.onPause(this);
	}

	private void initView() {
		showTop("我的钱包", "提现", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With zero or negative cash a toast is shown instead of opening the account
				// picker.
				if(loginManager.getCash()<=0){
					showToast(MyCashActivity.this,"您的余额不足，无法提现");
				}else{
					Intent intent = new Intent(MyCashActivity.this,SelectAccountToWithdrawActivity.class);
					startActivity(intent);
				}
			}
		});
		amount = (TextView) findViewById(R.id.amount);

		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		swipeRefreshLayout.setColorSchemeResources(R.color.gray_bg);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				pageIndex = 1;
				swipeRefreshLayout.setRefreshing(true);
				// Disabled during the request, so another pull cannot start; the handler enables
				// it again.
				swipeRefreshLayout.setEnabled(false);
				queryAccountDetailList();
			}
		});

		listView_cashDetail = (ListView) findViewById(R.id.cash_detail);
		adapter = new CashDetailAdapter();
		listView_cashDetail.setAdapter(adapter);
		listView_cashDetail.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
					case SCROLL_STATE_IDLE:
						// Fires only when scrolling stops with the last row visible, e.g. 10 rows
						// loaded and position 9 on screen.
						if (view.getLastVisiblePosition() == view.getCount() - 1
								&& !isLoading) {
							isLoading = true;
							queryAccountDetailList();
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

	private void setCashAmount() {
		// Rounds to two decimals: 3.456 times 100 is 345.6, Math.round gives 346, and dividing by
		// 100f shows 3.46.
		amount.setText(""+Math.round(loginManager.getCash()*100)/100f);
	}

	private void processIntent() {
		if (getIntent().hasExtra("com.sybemex.snailCommune.refreshUserInfo")
				&& getIntent().getBooleanExtra("com.sybemex.snailCommune.refreshUserInfo", false)) {
			loginManager.getMyHomePageInfo();
		}
	}

	private void queryAccountDetailList() {
		MineRequest request = new MineRequest();
		// Integer.parseInt throws if the stored uid is not numeric.
		request.queryAccountDetailList(
				Integer.parseInt(loginManager.getUid()),
				pageIndex,
				pageSize,
				queryAccountDetailListHandler);
	}

	private Handler queryAccountDetailListHandler = new Handler() {
		@SuppressWarnings({"unchecked"})
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			Object object = msg.obj;
			// The spinner, the swipe gesture and the loading flag are reset before the switch,
			// whatever what the message carries.
			swipeRefreshLayout.setRefreshing(false);
			swipeRefreshLayout.setEnabled(true);
			isLoading = false;
			closeNetDialog();
			switch (what) {
				case 300:
					try {
						ObjectMapper objectMapper = new ObjectMapper();
						Map<String, Object> resultMap = objectMapper.readValue(
								(String) object, Map.class);
						String isSuccess=resultMap.get("isSuccess").toString();
						if("T".equals(isSuccess)){
							Map<String, Object> data = (Map<String, Object>) resultMap
									.get("data");
							// A page-1 reply replaces the list, so a pull-to-refresh drops old
							// rows; later pages append.
							if (pageIndex == 1) {
								cashList.clear();
							}
							List pageList = (List) data.get("list");
							cashList.addAll(pageList);
							// An empty page leaves pageIndex unchanged, so the next scroll to the
							// bottom asks for the same page again.
							if (pageList.size() != 0) {
								pageIndex++;
							}
							adapter.notifyDataSetChanged();
						}
					} catch (Exception e) {
						e.printStackTrace();
						showToast(MyCashActivity.this, "获取钱包明细失败");
					}
					break;
				case 310:
				case 311:
					showToast(MyCashActivity.this, "网络错误");
					break;
			}
		}
	};

	class CashDetailAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return cashList.size();
		}

		@Override
		public Object getItem(int position) {
			return cashList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(MyCashActivity.this, R.layout.item_cash_detail, null);
				viewHolder.time = (TextView) convertView.findViewById(R.id.time);
				viewHolder.balance = (TextView) convertView.findViewById(R.id.balance);
				viewHolder.cash_type = (TextView) convertView.findViewById(R.id.cash_type);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Map<String, Object> map = cashList.get(position);
			viewHolder.time.setText(Util.toString(map.get("createTime")));
			viewHolder.cash_type.setText(Util.toString(map.get("remark")));
			float num=Float.parseFloat(map.get("num").toString());
			// Zero and positive amounts get a plus sign and red text, e.g. 5.0 shows as "+5.0";
			// negatives keep their own minus sign and are dark blue.
			if(num>=0){
				viewHolder.balance.setText("+"+ num);
				viewHolder.balance.setTextColor(getResources().getColor(R.color.red));
			}else{
				viewHolder.balance.setText(""+ num);
				viewHolder.balance.setTextColor(getResources().getColor(R.color.font_dark_blue));
			}

			return convertView;
		}

		class ViewHolder {
			TextView time;
			TextView balance;
			TextView cash_type;
		}
	}

	@Override
	protected void onDestroy() {
		// When no MainActivity instance is registered, closing this screen starts one in a new,
		// cleared task.
		if(MainActivity.getInstance() == null){
			Intent intent = new Intent(MyCashActivity.this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		if (queryAccountDetailListHandler != null) {
			// Drops pending replies so the handler does not touch views after the activity is
			// gone.
			queryAccountDetailListHandler.removeCallbacksAndMessages(null);
		}

		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * EventBus calls this on the main thread for each RefreshUserInfoEvent while registered.
	 */
	public void onEventMainThread(RefreshUserInfoEvent event) {
		setCashAmount();
	}

}
