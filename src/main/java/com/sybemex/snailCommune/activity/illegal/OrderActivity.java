/*
 * Shows the logged-in user's orders as an expandable list. Each group is one order map, and its
 * children are the maps in that order's orderDetails list. initData binds the adapter and then
 * calls getOrderList, whose reply reaches getOrderListHanlder. The handler parses the JSON text
 * into dataList, refreshes the adapter and expands the groups. dataList is read by the adapter and
 * the click listeners and written by the handler and the broadcast receiver, all on the main
 * thread. onDestroy drops pending handler messages and unregisters the receiver that onCreate
 * registered.
 */
package com.sybemex.snailCommune.activity.illegal;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.service.request.IllegalRequest;
import com.sybemex.snailCommune.util.DoubleUtil;
import com.sybemex.snailCommune.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * 我的订单页面
 * 
 */
public class OrderActivity extends BaseActivity {
	/* 取消订单收到广播 */
	public static final String ORDER_CANCELED = "com.sybemex.SnailIllegal.OrderActivity.ORDER_CANCELED";
	/* 刷新订单列表 */
	public static final String ORDER_REFRESH = "com.sybemex.SnailIllegal.OrderActivity.ORDER_REFRESH";

	private Context mContext;

	private TextView success_tv;
	private TextView fail_tv;
	private TextView telephone_tv;
	private OrderELVAdpater adapter; // 订单列表


	private ExpandableListView order_elv;

	/**
	 * One map per order, with keys vehicleNum, totalFinePrice, totalServiceCost, orderStatus,
	 * orderId and orderDetails. orderDetails is a list of maps keyed againstTime, money and
	 * status.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	
	/**
	 * The handler replaces dataList when this is 1 and appends to it otherwise.
	 */
	private int pageIndex = 1;
	
	private int pageSize = 100;

	/**
	 * Registered in onCreate and unregistered in onDestroy. Without a handler argument, onReceive
	 * runs on the main thread, so it can change dataList alongside the adapter.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ORDER_CANCELED)) {
				for (Map<String, Object> dataMap :dataList) {
					// Unboxes the stored orderId, so an entry without one throws
					// NullPointerException. An intent without the extra compares against -1. Every
					// matching entry is set to status 1, which getGroupView shows as canceled.
					if (((Integer) dataMap.get("orderId")) == intent.getIntExtra("orderId", -1)) {
						dataMap.put("orderStatus", 1);
						dataList.set(dataList.indexOf(dataMap), dataMap);
						adapter.notifyDataSetChanged();
					}
				}
			} else if (intent.getAction().equals(ORDER_REFRESH)) {
				// Resets to the first page so the handler clears the list instead of appending
				// duplicates.
				pageIndex = 1;
				getOrderList();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		mContext=this;
		initView();
		initData();
		
		// Registered after initData, so a broadcast can only arrive once the adapter exists.
		IntentFilter filter = new IntentFilter();
		filter.addAction(ORDER_CANCELED);
		filter.addAction(ORDER_REFRESH);
		registerReceiver(receiver, filter);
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

	@Override
	protected void onDestroy() {
		// Removing queued replies first keeps a late response from touching views after the
		// activity is gone.
		if (getOrderListHanlder != null) {
			getOrderListHanlder.removeCallbacksAndMessages(null);
		}
		
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/** 布局初始化 */
	private void initView() {
		showTop("我的订单");

		success_tv = (TextView) findViewById(R.id.success_tv);
		// Colours the span from length-12 up to length-5 (end exclusive) red. For text of 30
		// characters, that is indices 18 to 24, seven characters. Text shorter than 12 characters
		// gives a negative start and setSpan throws.
		SpannableString s1 = new SpannableString(success_tv.getText());
		s1.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.red)), s1.length() - 12, s1.length() - 5,
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		success_tv.setText(s1);

		fail_tv = (TextView) findViewById(R.id.fail_tv);
		SpannableString s2 = new SpannableString(fail_tv.getText());
		// Same pattern as above, but from length-11 to length-5, i.e. six characters.
		s2.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.red)), s2.length() - 11, s2.length() - 5,
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		fail_tv.setText(s2);

		telephone_tv = (TextView) findViewById(R.id.telephone_tv);
		SpannableString s3 = new SpannableString(telephone_tv.getText());
		// Colours everything from index 7 to the end, so the text needs at least 7 characters.
		s3.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.red)), 7, s3.length(),
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		telephone_tv.setText(s3);

		order_elv = (ExpandableListView) findViewById(R.id.order_elv);
	}

	/** 数据初始化 */
	private void initData() {
		adapter = new OrderELVAdpater();
		order_elv.setAdapter(adapter);
		// Both listeners pass the whole order map and its detail list as extras. The casts need
		// the runtime objects to be Serializable, or a ClassCastException is thrown.
		order_elv
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						Intent intent = new Intent(mContext,
								OrderDetailActivity.class);
						intent.putExtra("group", (Serializable)dataList.get(groupPosition));
						intent.putExtra("child", (Serializable)dataList.get(groupPosition).get("orderDetails"));
						OrderActivity.this.startActivity(intent);
						// Returning false leaves the child click unconsumed by this listener.
						return false;
					}
				});
		order_elv
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						Intent intent = new Intent(mContext,
								OrderDetailActivity.class);
						intent.putExtra("group", (Serializable)dataList.get(groupPosition));
						intent.putExtra("child", (Serializable)dataList.get(groupPosition).get("orderDetails"));
						OrderActivity.this.startActivity(intent);
						// Returning true consumes the click, so tapping a group opens the detail
						// page instead of toggling expansion.
						return true;
					}
				});
		
		getOrderList();
	}
	
	/** 获取订单列表 */
	public void getOrderList() {
		IllegalRequest request = new IllegalRequest();
		// The uid must parse as an int, or NumberFormatException is thrown before any request is
		// sent. The reply is delivered to getOrderListHanlder.
		request.getOrderList(Integer.parseInt(new LoginManager(mContext).getUid()), pageIndex, pageSize, getOrderListHanlder);
	}

	/**
	 * 订单列表ExpandableListView适配器
	 * 
	 */
	private class OrderELVAdpater extends BaseExpandableListAdapter {
		private LayoutInflater inflater;

		public OrderELVAdpater() {
			inflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getGroupCount() {
			return dataList.size();
		}

		@SuppressWarnings("unchecked")
		@Override
		public int getChildrenCount(int groupPosition) {
			// Casts orderDetails to a list, so every order must carry one. A missing list throws
			// NullPointerException here.
			return ((List<Map<String, Object>>) dataList.get(groupPosition).get("orderDetails")).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return dataList.get(groupPosition);
		}

		@SuppressWarnings("unchecked")
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return ((List<Map<String, Object>>) dataList.get(groupPosition).get("orderDetails")).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@SuppressWarnings("unchecked")
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupHolder holder = null;
			if (convertView == null) {
				holder = new GroupHolder();
				convertView = inflater.inflate(R.layout.item_order_group, null);
				holder.plate_tv = (TextView) convertView.findViewById(R.id.plate_tv);
				holder.charge_tv = (TextView) convertView.findViewById(R.id.charge_tv);
				holder.status_tv = (TextView) convertView.findViewById(R.id.status_tv);
				holder.dividing_line = convertView.findViewById(R.id.dividing_line);
				convertView.setTag(holder);
			} else {
				holder = (GroupHolder) convertView.getTag();
			}

			// The header shows the plate and the total charge. The charge is the fine plus the
			// service cost, passed to DoubleUtil.round with 2. For example, 200 and 20.5 are added
			// to 220.5 first.
			holder.plate_tv.setText(Util.toString(dataList.get(groupPosition).get("vehicleNum")));
			
			double totalFinePrice=Double.parseDouble(dataList.get(groupPosition).get("totalFinePrice").toString());
			double totalServiceCost=Double.parseDouble(dataList.get(groupPosition).get("totalServiceCost").toString());
			holder.charge_tv.setText("￥"+DoubleUtil.round(DoubleUtil.add(totalFinePrice, totalServiceCost), 2));
			
			// Order codes map as 0 awaiting payment, 1 canceled, 2 processing, 3 processed. Any
			// other code leaves the status blank.
			int orderStatus=Integer.parseInt(Util.toString(dataList.get(groupPosition).get("orderStatus")));
			String orderStatusString="";
			switch (orderStatus) {
			case 0:
				orderStatusString="待付款";
				break;
			case 1:
				orderStatusString="已取消";
				break;
			case 2:
				orderStatusString="处理中";
				break;
			case 3:
				orderStatusString="已处理";
				break;
			default:
				break;
			}
			holder.status_tv.setText(orderStatusString);
			
			// The first group hides its top divider so the list does not start with a line.
			if (groupPosition==0) {
				holder.dividing_line.setVisibility(View.GONE);
			}else{
				holder.dividing_line.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

		@SuppressWarnings("unchecked")
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ChildHolder holder = null;
			if (convertView == null) {
				holder = new ChildHolder();
				convertView = inflater.inflate(R.layout.item_order_child, null);
				holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
				holder.price_tv = (TextView) convertView.findViewById(R.id.price_tv);
				holder.status_tv = (TextView) convertView.findViewById(R.id.status_tv);
				holder.dividing_line = convertView.findViewById(R.id.dividing_line);
				convertView.setTag(holder);
			} else {
				holder = (ChildHolder) convertView.getTag();
			}

			// Keeps only the first ten characters of againstTime. A shorter value makes substring
			// throw StringIndexOutOfBoundsException.
			holder.time_tv.setText("违法时间 "+Util.toString(((List<Map<String, Object>>) dataList.get(groupPosition).get("orderDetails")).get(childPosition)
					.get("againstTime")).substring(0,10));
			holder.price_tv.setText(Util.toString(((List<Map<String, Object>>) dataList.get(groupPosition).get("orderDetails")).get(childPosition)
					.get("money")));
			
			// Detail codes map as 0 unhandled, 1 awaiting payment, 2 paying on behalf, 3 paid on
			// behalf, 4 refunding, 5 refunded. Any other code shows blank.
			int orderStatus=Integer.parseInt(Util.toString(((List<Map<String, Object>>) dataList.get(groupPosition).get("orderDetails")).get(childPosition)
					.get("status")));
			String orderStatusString="";
			switch (orderStatus) {
			case 0:
				orderStatusString="未处理";
				break;
			case 1:
				orderStatusString="待付款";
				break;
			case 2:
				orderStatusString="代缴中";
				break;
			case 3:
				orderStatusString="已代缴";
				break;
			case 4:
				orderStatusString="退款中";
				break;
			case 5:
				orderStatusString="已退款";
				break;
			default:
				break;
			}
			holder.status_tv.setText(orderStatusString);
			
			// The last child of each order hides its divider. For a list of 3 details, only
			// childPosition 2 hides it.
			if (childPosition==((List<Map<String, Object>>) dataList.get(groupPosition).get("orderDetails")).size()-1) {
				holder.dividing_line.setVisibility(View.GONE);
			}else{
				holder.dividing_line.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		/**
		 * Caches one group row's views in the row's tag, so recycled rows skip findViewById.
		 */
		private class GroupHolder {
			public TextView plate_tv;
			public TextView charge_tv;
			public TextView status_tv;
			public View dividing_line;
		}

		/**
		 * Caches one child row's views in the row's tag, the same way as GroupHolder.
		 */
		private class ChildHolder {
			public TextView time_tv;
			public TextView price_tv;
			public TextView status_tv;
			public View dividing_line;
		}
	}// end OrderELVAdpater

	/**
	 * Created on the main thread at field initialisation, so handleMessage runs on the main thread
	 * where dataList and the views are used.
	 */
	@SuppressLint("HandlerLeak")
	Handler getOrderListHanlder = new Handler() {
		

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			Object object=msg.obj;
			switch (what) {
			// Code 300 carries the response body in msg.obj. Codes 310 and 311 only show a network
			// error toast. Any other code is ignored.
			case 300:
				try {
					ObjectMapper mapper = new ObjectMapper();
					    
					    Map<String, Object> totalMap =mapper.readValue(Util.toString(object), Map.class);
					    // Only an isSuccess of "T" updates the list. Any other reply leaves
					    // dataList as it was.
					    if (Util.toString(totalMap.get("isSuccess")).equals("T")) {
							if (pageIndex==1) {
								dataList.clear();
							}
						
							Map<String, Object> dataMap=(Map<String, Object>) totalMap.get("data");
						   // Appends the data.list array. A missing data or list throws, and the
						   // catch below logs it without notifying the adapter.
						   dataList.addAll((List<Map<String, Object>>) dataMap.get("list"));
						
						adapter.notifyDataSetChanged();

						// Expands groups right after the refresh, so each order's details show
						// without a tap.
						int groupCount = order_elv.getCount();
						for (int i = 0; i < groupCount; i++) {
							order_elv.expandGroup(i);
						}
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
		}
	};
}
