/*
 * Shows, for the logged-in user, each vehicle's traffic violations in an expandable list, with one
 * group per vehicle and at most three violation rows under it. Both onResume and pull-to-refresh
 * call queryMultiVehAgainst, which starts the spinner and sends the user's uid through
 * IllegalRequest. The reply comes back to queryMultiVehAgainstHandler, which on success refills
 * illegalList, refreshes the adapter and expands every group. The inner adapter reads illegalList
 * directly, so the list and the adapter share state. Taps on a group, a pay button or a violation
 * row open SelectIllegalActivity with that vehicle's map, and the top-right menu offers adding a
 * car or viewing orders.
 */
package com.sybemex.snailCommune.activity.illegal;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.service.request.IllegalRequest;
import com.sybemex.snailCommune.util.DensityUtil;
import com.sybemex.snailCommune.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

public class SearchIllegalActivity extends BaseActivity {

	TextView content_txt;
	TextView nocar_txt;
	PopupWindow popupWindow;
	SwipeRefreshLayout swipeRefreshLayout;
	ExpandableListView listview;
	ExpandableListAdapter expandableListAdapter;
	/**
	 * Each element is one vehicle's map from the server's "dataList". The adapter reads
	 * "totalCount", "vehicleNum", "totalMoney", "isCanPayAgainst" and "againstList" from it. Only
	 * the handler fills this list.
	 */
	List<Map<String, Object>> illegalList = new ArrayList<Map<String, Object>>();
	Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_illegal);
		mContext = this;
		initView();
	}

	@Override
	protected void onResume() {
		// The query runs on every resume, so coming back from AddCarActivity or
		// SelectIllegalActivity reloads the list.
		queryMultiVehAgainst();
		super.onResume();
		StatService.onResume(this);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this); // 百度
		MobclickAgent.onPause(this); // 友盟
	}

	private void initView() {
		// The top button toggles the menu: a tap while the popup shows dismisses it, and any other
		// tap builds a new popup.
		showTop("缴违章", R.drawable.top_more_icon, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				} else {
					initPopWindow();
				}
			}
		});
		content_txt = (TextView) findViewById(R.id.content_txt);
		content_txt
				.setText(Html
						.fromHtml("<html><p>1.已开具交通违法处罚判定书的违章记录不能采用代缴服务；</p>"
								+ "<p>2.代缴成功，违章记录将在<font color=\"#ee684d\">3-5个工作日</font>消除；</p>"
								+ "<p>3.代缴失败，我们将在<font color=\"#ee684d\">2个工作日内</font>完成退款；</p></html>"));
		nocar_txt = (TextView) findViewById(R.id.nocar_txt);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		swipeRefreshLayout.setColorSchemeResources(R.color.gray_bg);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			public void onRefresh() {
				// Pull is disabled while a request is in flight so that a second pull cannot send
				// a duplicate query. The handler re-enables it on any reply.
				swipeRefreshLayout.setRefreshing(true);
				swipeRefreshLayout.setEnabled(false);
				queryMultiVehAgainst();
			}
		});
		listview = (ExpandableListView) findViewById(R.id.listview);
		listview.setGroupIndicator(null);
		listview.setDivider(null);
		listview.setChildDivider(null);
		listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				Intent intent = new Intent(mContext, SelectIllegalActivity.class);
				Bundle bundle = new Bundle();
				// The cast needs the group to be a Serializable Map implementation, such as the
				// map Jackson builds for the reply.
				bundle.putSerializable("map", (Serializable) expandableListAdapter.getGroup(groupPosition));
				intent.putExtras(bundle);
				startActivity(intent);
				return true;
			}
		});
		expandableListAdapter = new ExpandableListAdapter(mContext);
		listview.setAdapter(expandableListAdapter);
	}

	private void queryMultiVehAgainst() {
		// Turning the spinner on is posted to the layout's queue rather than done directly, so the
		// call also works from onResume before the first layout pass.
		swipeRefreshLayout.post(new Runnable() {
			public void run() {
				swipeRefreshLayout.setRefreshing(true);
			}
		});
		IllegalRequest mRequest = new IllegalRequest();
		LoginManager mLoginManager = new LoginManager(mContext);
		// Requires a logged-in user whose uid is a decimal integer string, because the uid is
		// parsed here before any request is sent.
		int uid = Integer.parseInt(mLoginManager.getUid());
		mRequest.queryMultiVehAgainst(uid, queryMultiVehAgainstHandler);
	}

	/**
	 * Message codes: 300 carries the JSON reply as a String, and 310 or 311 means the query
	 * failed. Any other code only stops the spinner.
	 */
	private Handler queryMultiVehAgainstHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply, whatever its code, ends the spinner and re-enables pull before it is
			// examined.
			swipeRefreshLayout.setRefreshing(false);
			swipeRefreshLayout.setEnabled(true);
			int tag = msg.what;
			Object result = msg.obj;
			switch (tag) {
			case 300:
				try {
					ObjectMapper mapper = new ObjectMapper();
					Map<String, Object> map = mapper.readValue((String) result, Map.class);
					if (map != null) {
						String isSuccess = map.get("isSuccess").toString();
						// Only "T" counts as success. Any other value leaves the previous list and
						// views unchanged.
						if ("T".equals(isSuccess)) {
							// The list is cleared and refilled in place rather than replaced,
							// because the adapter keeps reading this same list object.
							illegalList.clear();
							List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("dataList");
							illegalList.addAll(list);
							if (illegalList.size() > 0) {
								nocar_txt.setVisibility(View.GONE);
								listview.setVisibility(View.VISIBLE);
								expandableListAdapter.notifyDataSetChanged();
								// Example: with two vehicles, getGroupCount returns 2, so groups 0
								// and 1 are expanded and all their rows show without a tap.
								int size = expandableListAdapter.getGroupCount();
								for (int i = 0; i < size; i++) {
									listview.expandGroup(i);
								}
							} else {
								// The adapter is still notified when the list is empty, so it
								// drops rows from an earlier load before the no-car text is shown.
								expandableListAdapter.notifyDataSetChanged();
								nocar_txt.setVisibility(View.VISIBLE);
								listview.setVisibility(View.GONE);
							}
						}
					}
				} catch (Exception e) {
					// JSON parse errors and cast failures are only printed, which leaves the
					// screen as it was.
					e.printStackTrace();
				}
				break;
			case 310:
			case 311:
				showToast(mContext, "违章信息刷新失败，请稍后重试！");
				break;
			}
		}
	};

	private void initPopWindow() {
		// 获取自定义布局文件illegal_popup.xml的视图
		View contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.illegal_popup, null);
		// The popup is sized 170 by 110 dp, converted to pixels for the current screen density.
		popupWindow = new PopupWindow(findViewById(R.id.more_img), DensityUtil.dipToPixels(mContext, 170), DensityUtil.dipToPixels(mContext, 110));
		// 设置PopupWindow的视图内容
		popupWindow.setContentView(contentView);
		// 点击空白区域PopupWindow消失，这里必须设置，要不然popupWindow无法消失
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// The background is transparent so that only the inflated menu layout is visible.
		ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.transparent));
		popupWindow.setBackgroundDrawable(dw);
		// 设置PopupWindow的显示方式
		popupWindow.showAsDropDown(findViewById(R.id.right_img), 0, 0);
		TextView add_txt = (TextView) contentView.findViewById(R.id.add_txt);
		TextView order_txt = (TextView) contentView.findViewById(R.id.order_txt);
		add_txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The limit is three vehicles. With three groups loaded, "add" shows a toast
				// instead of opening AddCarActivity, and the popup closes in both cases.
				if (illegalList.size() >= 3) {
					showToast(mContext, "违章查询最多支持查询3辆车");
				} else {
					Intent intent = new Intent(mContext, AddCarActivity.class);
					startActivity(intent);
				}
				popupWindow.dismiss();
			}
		});
		order_txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, OrderActivity.class);
				startActivity(intent);
				popupWindow.dismiss();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Pending replies are dropped so that a late response cannot update the views of a
		// destroyed activity.
		if (queryMultiVehAgainstHandler != null) {
			queryMultiVehAgainstHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	/**
	 * 可扩展列表的适配器类
	 */
	public class ExpandableListAdapter extends BaseExpandableListAdapter {

		private LayoutInflater myInflater;

		/**
		 * 自定义Adapter的构造方法
		 * 
		 * @param context
		 */
		public ExpandableListAdapter(Context context) {
			myInflater = LayoutInflater.from(context);
		}

		/**
		 * 获得某个父项的某个子项
		 * 
		 * @param groupPosition
		 *            父项的位置
		 * @param childPosition
		 *            子项的位置
		 * @return
		 */
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// A group's children come from its "againstList". getChildrenCount caps the rows at
			// three, so only indexes 0 to 2 are requested.
			return ((List<Map<String, Object>>) illegalList.get(groupPosition).get("againstList")).get(childPosition);
		}

		/**
		 * 获得某个父项的id
		 * 
		 * @param groupPosition
		 *            父项的位置
		 * @return
		 */
		@Override
		public long getGroupId(int groupPosition) {
			// Ids are plain positions, and hasStableIds returns false, because every reload
			// refills the list.
			return groupPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		/**
		 * 获得某个父项的某个子项的id
		 * 
		 * @param groupPosition
		 *            父项的位置
		 * @param childPosition
		 *            子项的位置
		 * @return
		 */
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		/**
		 * 获得父项的数量
		 * 
		 * @return
		 */
		@Override
		public int getGroupCount() {
			return illegalList.size();
		}

		/**
		 * 获得某个父项的子项数目
		 * 
		 * @param groupPosition
		 *            父项的位置
		 * @return
		 */
		@Override
		public int getChildrenCount(int groupPosition) {
			// The row count comes from the server's "totalCount", not from the size of
			// againstList, and is capped at 3. For example, totalCount 5 gives 3 rows and
			// totalCount 2 gives 2. getChild therefore needs againstList to hold at least that
			// many entries.
			int count = Integer.parseInt(illegalList.get(groupPosition).get("totalCount").toString());
			if (count > 3) {
				count = 3;
			}
			return count;
		}

		/**
		 * 获得某个父项
		 * 
		 * @param groupPosition
		 *            父项的位置
		 * @return
		 */
		@Override
		public Object getGroup(int groupPosition) {
			return illegalList.get(groupPosition);
		}

		/**
		 * 子项是否可选中，如果需要设置子项的点击事件，需要返回true
		 * 
		 * @param groupPosition
		 *            父项的位置
		 * @param childPosition
		 *            子项的位置
		 * @return
		 */
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		/**
		 * 获取显示指定组的视图对象
		 * 
		 * @param groupPosition
		 *            父项的位置
		 * @param isExpanded
		 *            该组是展开状态还是伸缩状态
		 * @param convertView
		 * 
		 * @param parent
		 * 
		 * @return
		 */
		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			GroupHolder groupHolder = null;
			// 目前使用自定义的布局作为组的外观
			if (convertView == null) {
				groupHolder = new GroupHolder();
				convertView = myInflater.inflate(R.layout.search_illegal_group, null);
				groupHolder.illegal_txt = (TextView) convertView.findViewById(R.id.illegal_txt);
				groupHolder.licence_txt = (TextView) convertView.findViewById(R.id.licence_txt);
				groupHolder.pay_txt = (TextView) convertView.findViewById(R.id.pay_txt);
				groupHolder.pay_btn = (TextView) convertView.findViewById(R.id.pay_btn);
				convertView.setTag(groupHolder);
			} else {
				groupHolder = (GroupHolder) convertView.getTag();
			}
			final Map<String, Object> group = (Map<String, Object>) getGroup(groupPosition);
			// The group shows the uncapped totalCount, so a vehicle with 5 violations reads 5 even
			// though only three rows appear.
			groupHolder.illegal_txt.setText(group.get("totalCount").toString());
			groupHolder.licence_txt.setText(group.get("vehicleNum").toString());
			groupHolder.pay_txt.setText(group.get("totalMoney").toString());
			// The pay button is hidden first because group views are recycled. It becomes visible
			// only when the vehicle's isCanPayAgainst is "1" and some entry in the full
			// againstList has isCanDealAgainst "1" with status "0" or "1". Entries whose statuses
			// are all "2" or "3" keep it hidden.
			groupHolder.pay_btn.setVisibility(View.GONE);
			if ("1".equals(Util.toString(group.get("isCanPayAgainst")))) {
				List<Map<String, Object>> againstList = (List<Map<String, Object>>) group.get("againstList");
				for (Map<String, Object> againstMap : againstList) {
					String status = Util.toString(againstMap.get("status"));
					if ("1".equals(Util.toString(againstMap.get("isCanDealAgainst"))) && ("0".equals(status) || "1".equals(status))) {
						groupHolder.pay_btn.setVisibility(View.VISIBLE);
						break;
					}
				}
			}
			// The listener is set again on every bind, so a recycled view opens the group it
			// currently shows.
			groupHolder.pay_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, SelectIllegalActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("map", (Serializable) group);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			return convertView;
		}

		/**
		 * 获取显示指定组中的指定子项的视图
		 * 
		 * @param groupPosition
		 *            父项的位置
		 * @param childPosition
		 *            子项的位置
		 * @param isLastChild
		 *            子项是否处于组中的最后一个
		 * @param convertView
		 * @param parent
		 * @return
		 */
		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ChildHolder itemHolder = null;
			// 目前使用自定义的布局作为组中的子类项的外观
			if (convertView == null) {
				itemHolder = new ChildHolder();
				convertView = myInflater.inflate(R.layout.search_illegal_child, null);
				itemHolder.illegal_address_txt = (TextView) convertView.findViewById(R.id.illegal_address_txt);
				itemHolder.time_txt = (TextView) convertView.findViewById(R.id.time_txt);
				itemHolder.pay_txt = (TextView) convertView.findViewById(R.id.pay_txt);
				itemHolder.illegal_content_txt = (TextView) convertView.findViewById(R.id.illegal_content_txt);
				itemHolder.state_txt = (TextView) convertView.findViewById(R.id.state_txt);
				itemHolder.more_txt = (TextView) convertView.findViewById(R.id.more_txt);
				itemHolder.more_img = (ImageView) convertView.findViewById(R.id.more_img);
				itemHolder.last_line = (ImageView) convertView.findViewById(R.id.last_line);
				convertView.setTag(itemHolder);
			} else {
				itemHolder = (ChildHolder) convertView.getTag();
			}
			final Map<String, Object> child = (Map<String, Object>) getChild(groupPosition, childPosition);
			// Each child map must contain againstTimeStr, money, address, behavior and status,
			// because toString is called on every one of them.
			itemHolder.time_txt.setText("违法时间 " + child.get("againstTimeStr").toString());
			itemHolder.pay_txt.setText(child.get("money").toString());
			itemHolder.illegal_address_txt.setText(child.get("address").toString());
			itemHolder.illegal_content_txt.setText(child.get("behavior").toString());
			String status = child.get("status").toString();
			// Status "0" hides the label. Statuses "1" to "5" map to pending payment, paying on
			// the user's behalf, paid on the user's behalf, refunding and refunded.
			if (status.equals("0")) {
				itemHolder.state_txt.setVisibility(View.GONE);
			} else {
				itemHolder.state_txt.setVisibility(View.VISIBLE);
				if (status.equals("1")) {
					itemHolder.state_txt.setText("待付款");
				} else if (status.equals("2")) {
					itemHolder.state_txt.setText("代缴中");
				} else if (status.equals("3")) {
					itemHolder.state_txt.setText("已代缴");
				} else if (status.equals("4")) {
					itemHolder.state_txt.setText("退款中");
				} else if (status.equals("5")) {
					itemHolder.state_txt.setText("已退款");
				}
			}
			// The "more" hint appears only on the third row of a vehicle with more than three
			// violations. For example, totalCount 4 shows rows 0 to 2, and row 2 carries the hint.
			if (Integer.parseInt(illegalList.get(groupPosition).get("totalCount").toString()) > 3 && childPosition == 2) {
				itemHolder.more_txt.setVisibility(View.VISIBLE);
			} else {
				itemHolder.more_txt.setVisibility(View.GONE);
			}
			// Tapping a row opens the whole parent vehicle's map in SelectIllegalActivity, not
			// just that single violation.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(mContext, SelectIllegalActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("map", (Serializable) getGroup(groupPosition));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			return convertView;
		}

		/**
		 * The holders cache each recycled row's child views, which are stored with setTag, so
		 * binding skips repeated findViewById calls.
		 */
		public class GroupHolder {
			TextView illegal_txt;
			TextView licence_txt;
			TextView pay_txt;
			TextView pay_btn;
		}

		public class ChildHolder {
			TextView illegal_address_txt;
			TextView time_txt;
			TextView pay_txt;
			TextView illegal_content_txt;
			TextView state_txt;
			TextView more_txt;
			ImageView more_img;
			ImageView last_line;
		}
	}
}
