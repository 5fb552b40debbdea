/*
 * Lists the user's withdrawal accounts, lets the user pick one, and submits a withdrawal request
 * for it. onCreate binds the views, then init draws the header, fetches the accounts, and wires
 * pull-to-refresh, row selection and the submit button. A broadcast receiver refetches the
 * accounts whenever its action is sent. Replies arrive through two Handlers: queryAccountHandler
 * replaces accountList and redraws the oil-cost line, and insertWithdrawApplyHandler reports the
 * outcome and closes the screen. The adapter reads accountList from the activity on every call, so
 * the rows always follow the latest query.
 */
package com.sybemex.snailCommune.activity.mine.withdrawAccount;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.NosignalActivity;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.activity.main.MainActivity;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.service.request.MineRequest;
import com.sybemex.snailCommune.util.Util;
import com.sybemex.snailCommune.widget.ListViewForScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

public class SelectAccountToWithdrawActivity extends BaseActivity {
	@Bind(R.id.back_img)
	ImageView backImg;
	@Bind(R.id.titleTV)
	TextView titleTV;
	@Bind(R.id.rightTV)
	TextView rightTV;
	@Bind(R.id.right_img)
	ImageView rightImg;
	@Bind(R.id.null_data_ll)
	LinearLayout nullDataLl;
	@Bind(R.id.swipeRefreshLayout)
	SwipeRefreshLayout swipeRefreshLayout;
	@Bind(R.id.submit_btn)
	TextView submitBtn;
	@Bind(R.id.info_txt)
	TextView infoTxt;
	@Bind(R.id.info_ll)
	LinearLayout infoLl;
	@Bind(R.id.account_lv)
	ListViewForScrollView accountLv;
	Context mContext;
	LoginManager loginManager;
	/**
	 * Starts empty, so the adapter has zero rows until the first query returns; a successful query
	 * replaces the whole list object rather than filling it.
	 */
	ArrayList<Map<String, Object>> accountList = new ArrayList<>();
	ListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_select_account_to_withdraw);
		mContext = this;
		// Must run after setContentView so the annotated fields resolve against this layout, and
		// before init, which uses them.
		ButterKnife.bind(this);
		loginManager = new LoginManager(mContext);
		init();
		// Registered here and unregistered in onDestroy; any broadcast with this action triggers a
		// fresh account query.
		IntentFilter filter = new IntentFilter("com.sybemex.snailCommune.refreshWithdrawAccount");
		registerReceiver(mQueryWithdrawAccountReceiver, filter);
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

	private void init() {
		showTop("提现账号", "添加", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ModifyWithdrawAccountActivity.class);
				startActivity(intent);
			}
		});
		submitBtn.setOnClickListener(this);
		// Shows a question mark for the unknown cost and disables submit, because the list is
		// still empty at this point.
		setOilInfo(-1);
		showNetDialog();
		queryAccount();

		//swipeRefreshLayout
		swipeRefreshLayout.setColorSchemeResources(R.color.gray_bg);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				queryAccount();
			}
		});

		adapter = new ListAdapter(mContext);
		// Row 0 starts selected, so submit uses the first account unless another row is tapped.
		adapter.setSelectedPosition(0);
		accountLv.setAdapter(adapter);
		accountLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.setSelectedPosition(position);
				adapter.notifyDataSetChanged();
			}
		});
	}

	private BroadcastReceiver mQueryWithdrawAccountReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			queryAccount();
		}
	};

	/**
	 * 刷新数据
	 */
	private void queryAccount() {
		MineRequest request = new MineRequest();
		// The uid is parsed as an int, so a non-numeric uid throws here; the reply is delivered to
		// queryAccountHandler.
		request.doQueryCashAccount(Integer.parseInt(loginManager.getUid()), "2", queryAccountHandler);
	}

	Handler queryAccountHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			Object object = msg.obj;
			// The spinner and the dialog are stopped before anything else, so every outcome,
			// including a parse failure, leaves the screen idle.
			swipeRefreshLayout.setRefreshing(false);
			closeNetDialog();
			setOilInfo(-1);
			switch (what) {
				case 300:
					try {
						ObjectMapper mapper = new ObjectMapper();
						// On 300 the message object is a JSON string; a parse error, a missing key
						// or a bad cast all land in the catch and show the failure toast.
						Map<String, Object> returnMap = mapper.readValue((String) object, Map.class);
						String isSuccess = returnMap.get("isSuccess").toString();
						if ("T".equals(isSuccess)) {
							Map<String, Object> dataMap = (Map<String, Object>) returnMap.get("data");
							// Reassigning the field is enough for the adapter, because getCount
							// and getItem read accountList on every call.
							accountList = (ArrayList) dataMap.get("dataLst");
							adapter.notifyDataSetChanged();
							if (accountList.size() > 0) {
								accountLv.setVisibility(View.VISIBLE);
								nullDataLl.setVisibility(View.GONE);
							}
							else {
								accountLv.setVisibility(View.GONE);
								nullDataLl.setVisibility(View.VISIBLE);
							}
							// The cost is parsed from its string form, and setOilInfo then
							// compares it with the oil count to set the submit state.
							int withdrawDroplets = Integer.parseInt(dataMap.get("withdrawDroplets").toString());
							setOilInfo(withdrawDroplets);
						}
						else {
							showToast(mContext, "查询账号信息失败");
						}
					}
					catch (Exception e) {
						e.printStackTrace();
						showToast(mContext, "查询账号信息失败");
					}
					break;
				case 310:
				case 311: {
					Intent intent = new Intent(mContext, NosignalActivity.class);
					startActivity(intent);
					finish();
					break;
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.submit_btn:
				MineRequest request = new MineRequest();
				showNetDialog();
				// The adapter's selected index picks the account, and its accId is parsed as a
				// long for the request.
				Map<String, Object> itemMap = (Map<String, Object>) adapter.getItem(adapter.getSelectedPosition());
				request.insertWithdrawApply(Integer.parseInt(loginManager.getUid()), Long.parseLong(itemMap.get("accId").toString()), insertWithdrawApplyHandler);
				break;
		}
	}

	/**
	 * Handles the reply to the withdrawal request; only a success flag of T with parsable data
	 * shows the server's tips text and closes the screen.
	 */
	Handler insertWithdrawApplyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			Object object = msg.obj;
			closeNetDialog();
			switch (what) {
				case 300:
					try {
						ObjectMapper mapper = new ObjectMapper();
						Map<String, Object> returnMap = mapper.readValue((String) object, Map.class);
						String isSuccess = returnMap.get("isSuccess").toString();
						// Any other flag only closes the dialog and leaves the user on this
						// screen.
						if ("T".equals(isSuccess)) {
							Map<String, Object> dataMap = (Map<String, Object>) returnMap.get("data");
							boolean result = (Boolean) dataMap.get("result");
							String tips = Util.toString(dataMap.get("tips"));
							showToast(SelectAccountToWithdrawActivity.this, tips);
							finish();
						}
					}
					catch (Exception e) {
						e.printStackTrace();
						showToast(SelectAccountToWithdrawActivity.this, "提现申请失败");
					}
					break;
				// Unlike the query handler, a network error here only shows a toast and keeps the
				// screen open.
				case 310:
				case 311: {
					showToast(SelectAccountToWithdrawActivity.this, "网络错误");
					break;
				}
			}
		}
	};


	/**
	 * Builds the info line and sets the submit state; a negative cost means the cost is not yet
	 * known and is shown as a question mark.
	 */
	private void setOilInfo(int withdrawDroplets) {
		SpannableString oilSpan = new SpannableString("当前油量" + loginManager.getOilCount() + "，本次提现需消耗" + (withdrawDroplets >= 0 ? withdrawDroplets : "?"));
		// Colors the oil count red. The prefix is four characters, so for an oil count of 120 the
		// span runs from 4 to 7.
		oilSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), 4, 4 + (loginManager.getOilCount() + "").length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		// Colors the trailing cost red by measuring back from the end. A cost of 5 gives a
		// one-character span starting at length-1, and an unknown cost colors the question mark.
		oilSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), oilSpan.length() - (withdrawDroplets >= 0 ? withdrawDroplets : "?").toString().length(), oilSpan.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		infoTxt.setText(oilSpan);
		// Disabled when there is no cash, when the cost exceeds the oil count, or when there are
		// no accounts; an unknown cost of -1 exceeds only a negative oil count.
		if (loginManager.getCash() <= 0 || withdrawDroplets > loginManager.getOilCount() || accountList.size() == 0) {
			submitBtn.setClickable(false);
			submitBtn.setTextColor(getResources().getColor(R.color.unclickable_gray));
		}
		else {
			submitBtn.setClickable(true);
			submitBtn.setTextColor(getResources().getColor(R.color.red));
		}
	}

	/**
	 * Row adapter over the activity's accountList; the selected index lives here and changes only
	 * through setSelectedPosition.
	 */
	public class ListAdapter extends BaseAdapter {
		private LayoutInflater myInflater;
		int selectedPosition = 0;

		public ListAdapter(Context context) {
			myInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return accountList.size();
		}

		@Override
		public Object getItem(int position) {
			return accountList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		public void setSelectedPosition(int selectedPosition) {
			this.selectedPosition = selectedPosition;
		}

		/**
		 * Reuses rows through the ViewHolder stored as the view's tag, so the views are bound once
		 * per inflated row.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewholder;
			if (convertView == null) {
				convertView = myInflater.inflate(R.layout.item_withdraw_account, null);
				viewholder = new ViewHolder(convertView);
				convertView.setTag(viewholder);
			}
			else {
				viewholder = (ViewHolder) convertView.getTag();
			}
			Map<String, Object> itemMap = (Map<String, Object>) getItem(position);
			viewholder.accountTxt.setText(Util.toString(itemMap.get("account")));
			// Only the channel value alizfb gets a label; any other value hides the label, and it
			// must be hidden explicitly because rows are reused.
			if (Util.toString(itemMap.get("channel")).equals("alizfb")) {
				viewholder.channelTxt.setText("支付宝");
				viewholder.channelTxt.setVisibility(View.VISIBLE);
			}
			else {
				viewholder.channelTxt.setVisibility(View.GONE);
			}
			viewholder.nameTxt.setText(Util.toString(itemMap.get("name")));
			// The else branch clears the check image on recycled rows that are no longer the
			// selected one.
			if (selectedPosition == position) {
				viewholder.selectImg.setVisibility(View.VISIBLE);
			}
			else {
				viewholder.selectImg.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ViewHolder {
			@Bind(R.id.name_txt)
			TextView nameTxt;
			@Bind(R.id.channel_txt)
			TextView channelTxt;
			@Bind(R.id.account_txt)
			TextView accountTxt;
			@Bind(R.id.select_img)
			ImageView selectImg;

			ViewHolder(View view) {
				ButterKnife.bind(this, view);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// When MainActivity has no live instance, it is started in a new task with CLEAR_TOP so
		// that closing this screen still leaves it open.
		if (MainActivity.getInstance() == null) {
			Intent intent = new Intent(mContext, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		unregisterReceiver(mQueryWithdrawAccountReceiver);

		// Pending messages are dropped so a late reply cannot touch the views of a destroyed
		// activity.
		if(queryAccountHandler != null){
			queryAccountHandler.removeCallbacksAndMessages(null);
		}
		if(insertWithdrawApplyHandler != null){
			insertWithdrawApplyHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}
}
