/*
 * Shows the violation records of one vehicle, passed in the "map" extra, and lets the user pick
 * the payable ones, then opens EnsureOrderActivity with the picked ids and costs. Row clicks and
 * the select-all control both change againstIds and illegalCost, and every change is followed by
 * countMoney and showSelectAllImage. The per-record service fee arrives later through
 * getSingleServiceCostHandler; until it does, singleServiceCost holds -1 and totals show "?". The
 * top bar also offers deleting the vehicle through a confirm dialog and a server request.
 */
package com.sybemex.snailCommune.activity.illegal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.service.request.IllegalRequest;
import com.sybemex.snailCommune.util.DoubleUtil;
import com.sybemex.snailCommune.util.Util;
import com.sybemex.snailCommune.widget.ConfirmCancelDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * 选择代缴违章
 */
public class SelectIllegalActivity extends BaseActivity {

	/**
	 * True only when the vehicle's "isCanPayAgainst" is "1"; when false, initData finds no
	 * available records and getView gives no row a selector.
	 */
	boolean isCanPayAgainst = false;

	/**
	 * Every record of the vehicle, shown row by row; availableList holds only the selectable
	 * subset and is used for the all-selected check.
	 */
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> availableList = new ArrayList<Map<String, Object>>();
	/**
	 * Ids of the selected records; their money values are summed into illegalCost, which must
	 * change in the same step as this list.
	 */
	List<Integer> againstIds = new ArrayList<Integer>();
	double illegalCost = 0.0;
	/**
	 * -1 marks a fee not yet fetched; it is tested with == -1 in both the ensure click and
	 * countMoney.
	 */
	double singleServiceCost = -1.0;

	ListView listview;
	ListAdapter adapter;
	TextView count_detail_txt;
	TextView count_txt;
	ImageView select_all_img;
	TextView select_all_txt;
	LinearLayout bottom_ll;
	Context mContext;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.select_illegal);

		mContext = this;

		// initView must run first, because initData writes to noIllegalTV, bottom_ll and listview.
		initView();
		initData();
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
		listview = (ListView) findViewById(R.id.listview);
		noIllegalTV = (TextView) findViewById(R.id.noIllegalTV);
		
		ensure_txt = (TextView) findViewById(R.id.ensure_txt);
		ensure_txt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (singleServiceCost == -1) {// 尚未获取到服务费
					showToast(mContext, "未获取到服务费信息，无法下订单!");
					
					// Requests the fee again, so a failed first fetch can be retried by pressing
					// the button once more.
					IllegalRequest request = new IllegalRequest();
					request.getSingleServiceCost(getSingleServiceCostHandler);
				} else if(againstIds.size()==0) {
					showToast(mContext, "请选择需代缴的违章记录");
				} else {
					Intent intent = new Intent();
					intent.setClass(mContext, EnsureOrderActivity.class);
					Bundle extras = new Bundle();
					extras.putSerializable("againstIds", (Serializable) againstIds);
					extras.putDouble("illegalCost", illegalCost);
					// The service fee is charged per record, so it is the fee times the count,
					// e.g. 5.0 × 3 = 15.0.
					extras.putDouble("serviceCost", DoubleUtil.mul(singleServiceCost, againstIds.size()));
					extras.putString("vehicleNum", ((Map<String, Object>) getIntent().getExtras().getSerializable("map")).get("vehicleNum").toString());
					intent.putExtras(extras);
					startActivity(intent);
					// Closes this screen so going back from the order screen does not return here.
					finish();
				}
			}
		});
		count_detail_txt = (TextView) findViewById(R.id.count_detail_txt);
		count_txt = (TextView) findViewById(R.id.count_txt);
		select_all_img = (ImageView) findViewById(R.id.select_all_img);
		// Both select-all views go to this activity's onClick, which treats them the same.
		select_all_img.setOnClickListener(this);
		select_all_txt = (TextView) findViewById(R.id.select_all_txt);
		select_all_txt.setOnClickListener(this);
		bottom_ll = (LinearLayout) findViewById(R.id.bottom_ll);
	}

	@SuppressWarnings("unchecked")
	private void initData() {
		Map<String, Object> vehicle = (Map<String, Object>) getIntent().getExtras().getSerializable("map");
				
		list = (List<Map<String, Object>>) vehicle.get("againstList");
		// Util.toString is compared with "1", so a missing or other value leaves the flag false.
		isCanPayAgainst = "1".equals(Util.toString(vehicle.get("isCanPayAgainst")));
	
		if(list.size() == 0) {
			noIllegalTV.setVisibility(View.VISIBLE);
		} else {
			noIllegalTV.setVisibility(View.GONE);
			
			// A record is available only if the vehicle and the record both allow it and its
			// status is "0" or "1"; statuses "2" to "5" mark records already in the payment or
			// refund flow.
			for (Map<String, Object> against : list) {
				if (isCanPayAgainst) {// 该车是否可做代缴服务
					boolean isCanDealAgainst = "1".equals(Util.toString(against.get("isCanDealAgainst")));// 该记录是否可做代缴服务
					String status = Util.toString(against.get("status"));
					if (isCanDealAgainst && ("0".equals(status)||"1".equals(status))) {
						availableList.add(against);
					}
				}
			}
			// The bottom bar with totals and select-all only shows when something can be selected.
			if(availableList.size()>0) {
				bottom_ll.setVisibility(View.VISIBLE);
			} else {
				bottom_ll.setVisibility(View.GONE);
			}
		}
		
		final String vehicleNum = vehicle.get("vehicleNum").toString();
		showTop(vehicleNum, "删除车辆", new View.OnClickListener() {
			public void onClick(View v) {
				final ConfirmCancelDialog dialog = new ConfirmCancelDialog(mContext, R.style.menuDialog);
				dialog.setTitle("确认删除吗？");
				dialog.setCancelText("取消");
				dialog.setConfirmText("确认");
				dialog.show();
				dialog.setCancelListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.setConfirmListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();

						IllegalRequest illegalRequest = new IllegalRequest();
						// Integer.parseInt throws if the stored uid is not numeric.
						int uid = Integer.parseInt(new LoginManager(mContext).getUid());
						illegalRequest.delVehicle(uid, vehicleNum, new Handler(new Handler.Callback() {
							public boolean handleMessage(Message msg) {
								int what = msg.what;
								Object obj = msg.obj;
								// 300 carries the JSON reply as a String; 310 and 311 are both
								// shown as a network error.
								switch (what) {
								case 300:
									try {
										ObjectMapper mapper = new ObjectMapper();
										// Any parse or cast failure below lands in the catch and
										// shows the delete-failed message.
										Map<String, Object> map = mapper.readValue((String) obj, Map.class);
										String isSuccess = map.get("isSuccess").toString();
										if ("T".equals(isSuccess)) {
											Map<String, Object> data = (Map<String, Object>) map.get("data");
											boolean result = (Boolean) data.get("result");
											if (result) {
												showToast(mContext, "删除成功");
												finish();
											} else {
												showToast(mContext, "删除失败");
											}
										} else {
											// Other error codes get no message.
											String error = map.get("error").toString();
											if (error.equals("ILLEGAL_UID")) {
												showToast(mContext, "手机用户不正确");
												return false;
											} else if (error.equals("UID_NOT_EXIST")) {
												showToast(mContext, "手机用户不存在");
												return false;
											} else if (error.equals("ILLEGAL_VEHICLE_NUM")) {
												showToast(mContext, "车牌号不正确");
												return false;
											}
										}

									} catch (Exception e) {
										e.printStackTrace();
										showToast(mContext, "删除失败");
									}
									break;
								case 310:// 网络错误
								case 311:// 网络错误
									showToast(mContext, "网络错误");
									break;
								default:
									break;
								}
								return false;
							}
						}));
					}
				});
			}
		});

		adapter = new ListAdapter(mContext);
		listview.setAdapter(adapter);
		// The first fee request; its reply fills singleServiceCost and redraws the totals.
		IllegalRequest request = new IllegalRequest();
		request.getSingleServiceCost(getSingleServiceCostHandler);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 全选
		case R.id.select_all_img:
		case R.id.select_all_txt:
			// Toggles: if as many ids are selected as there are available records, it clears
			// everything, otherwise it reselects all eligible records from scratch, so no id is
			// added twice.
			if (availableList.size() <= againstIds.size()) {
				againstIds.clear();
				illegalCost = 0.0;
			} else {
				againstIds.clear();
				illegalCost = 0.0;
				// Walks the full list with the same record and status test used to build
				// availableList.
				for (Map<String, Object> against : list) {
					boolean isCanDealAgainst = "1".equals(Util.toString(against.get("isCanDealAgainst")));// 该记录是否可做代缴服务
					if (isCanDealAgainst && (against.get("status").toString().equals("0")||against.get("status").toString().equals("1"))) {
						againstIds.add((Integer) against.get("againstId"));
						illegalCost = DoubleUtil.add(illegalCost, Double.parseDouble(against.get("money").toString()));
					}
				}
			}
			// Redraws rows so each selector image matches againstIds.
			adapter.notifyDataSetChanged();
			countMoney();
			
			showSelectAllImage();
			break;
		default:
			break;
		}
	}

	/**
	 * Writes the fine and fee breakdown and the total. Example: fines 200 + 100 + 50 = 350, fee
	 * 5.0 with 3 selected gives 15.0 and a total of 365.0, each rounded to 2 places.
	 */
	private void countMoney() {
		if (singleServiceCost == -1) {// 尚未获取到服务费
			count_detail_txt.setText("违章金额¥" + DoubleUtil.round(illegalCost, 2) + "+服务费¥" + "?");
			count_txt.setText("合计：¥" + DoubleUtil.round(illegalCost, 2) + "+" + "?");
		} else {
			count_detail_txt.setText("违章金额¥" + DoubleUtil.round(illegalCost, 2) + "+服务费¥" + DoubleUtil.round(DoubleUtil.mul(singleServiceCost, againstIds.size()), 2));
			count_txt.setText("合计：¥" + DoubleUtil.round(DoubleUtil.add(illegalCost, DoubleUtil.mul(singleServiceCost, againstIds.size())), 2));
		}
	}

	private void showSelectAllImage() {
		// Uses a count check, which works because selection only ever adds ids of available
		// records.
		if (againstIds.size() == availableList.size()) {
			select_all_img.setImageResource(R.drawable.selected_icon);
		} else {
			select_all_img.setImageResource(R.drawable.unselected_icon);
		}
	}

	@Override
	protected void onDestroy() {
		// Drops pending fee replies so the handler does not touch views of a destroyed activity.
		if(getSingleServiceCostHandler!=null) {
			getSingleServiceCostHandler.removeCallbacksAndMessages(null);
		}
		
		super.onDestroy();
	}
	
	private TextView noIllegalTV;

	TextView ensure_txt;

	/**
	 * Draws list, the whole record set, not just availableList; the row state depends on status
	 * and the two pay flags.
	 */
	public class ListAdapter extends BaseAdapter {

		private LayoutInflater myInflater;

		public ListAdapter(Context context) {
			myInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		public long getItemId(int position) {
			return position;
		}
		
		@Override
        public boolean isEnabled(int position) {
            return true;
        }

		/**
		 * Rows are recycled, so every branch sets the visibility of state_txt and select_img and
		 * the row click listener again.
		 */
		@SuppressWarnings("unchecked")
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row stores its views in a ViewHolder tag, so reused rows skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = myInflater.inflate(R.layout.search_illegal_child, null);
				holder.time_txt = (TextView) convertView.findViewById(R.id.time_txt);
				holder.pay_txt = (TextView) convertView.findViewById(R.id.pay_txt);
				holder.illegal_content_txt = (TextView) convertView.findViewById(R.id.illegal_content_txt);
				holder.illegal_address_txt = (TextView) convertView.findViewById(R.id.illegal_address_txt);
				holder.state_txt = (TextView) convertView.findViewById(R.id.state_txt);
				holder.more_img = (ImageView) convertView.findViewById(R.id.more_img);
				holder.select_img = (ImageView) convertView.findViewById(R.id.select_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Map<String, Object> map = list.get(position);

			holder.time_txt.setText("违法时间 " + map.get("againstTimeStr").toString());
			holder.pay_txt.setText(map.get("money").toString());
			holder.illegal_address_txt.setText(map.get("address").toString());
			holder.illegal_content_txt.setText(map.get("behavior").toString());

			boolean isCanDealAgainst = "1".equals(Util.toString(map.get("isCanDealAgainst")));// 该记录是否可做代缴服务
			String status = map.get("status").toString();
			// Any status other than "0" or "1" makes the row read-only and labels it; statuses not
			// listed get no label text.
			if (!status.equals("0")&&!status.equals("1")) {
				holder.state_txt.setVisibility(View.VISIBLE);
				holder.select_img.setVisibility(View.GONE);
				// Clears a click listener a recycled row may still carry from a selectable record.
				convertView.setOnClickListener(null);
				if (status.equals("2")) {
					holder.state_txt.setText("代缴中");
				} else if (status.equals("3")) {
					holder.state_txt.setText("已代缴");
				} else if (status.equals("4")) {
					holder.state_txt.setText("退款中");
				} else if (status.equals("5")) {
					holder.state_txt.setText("已退款");
				}
			} else {
				if (isCanPayAgainst && isCanDealAgainst) {
					holder.state_txt.setVisibility(View.GONE);
					holder.select_img.setVisibility(View.VISIBLE);
					// contains uses equals, so an Integer id from the map matches the stored
					// Integer.
					if (againstIds.contains(map.get("againstId"))) {
						holder.select_img.setImageResource(R.drawable.selected_icon);
					} else {
						holder.select_img.setImageResource(R.drawable.unselected_icon);
					}
					
					// Stores the position on the image as a tag; the click handler below does not
					// read it.
					holder.select_img.setTag(position);

					convertView.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							ImageView select_img = (ImageView) v.findViewById(R.id.select_img);

							// Reads the record again through position, which the listener captured
							// when the row was drawn.
							if (againstIds.contains(list.get(position).get("againstId"))) {
								select_img.setImageResource(R.drawable.unselected_icon);
								// The id is typed Object here, so Java picks remove(Object) and
								// removes the id by value, not by index.
								againstIds.remove(list.get(position).get("againstId"));
								illegalCost = DoubleUtil.sub(illegalCost, Double.parseDouble(list.get(position).get("money").toString()));
							} else {
								select_img.setImageResource(R.drawable.selected_icon);
								againstIds.add((Integer) list.get(position).get("againstId"));
								illegalCost = DoubleUtil.add(illegalCost, Double.parseDouble(list.get(position).get("money").toString()));
							}
							
							countMoney();
							showSelectAllImage();
						}

					});
				} else {
					holder.state_txt.setVisibility(View.VISIBLE);
					holder.select_img.setVisibility(View.GONE);
					// Removes a listener a recycled row may still carry; the row is not selectable
					// here.
					convertView.setOnClickListener(null);
					if (status.equals("1")) {// 不可代缴且状态为1时显示待付款
						holder.state_txt.setText("待付款");
					}
				}
			}

			return convertView;
		}

		/**
		 * Caches one row's views; more_img is looked up but not set in getView.
		 */
		public class ViewHolder {
			TextView time_txt;
			TextView pay_txt;
			TextView illegal_address_txt;
			TextView illegal_content_txt;
			TextView state_txt;
			ImageView more_img;
			ImageView select_img;
		}

	}
	
	/**
	 * Runs on the thread that created the activity, so it can update views directly; only what ==
	 * 300 is handled.
	 */
	private Handler getSingleServiceCostHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			int what = msg.what;
			Object obj = msg.obj;

			switch (what) {
			case 300:
				try {
					ObjectMapper mapper = new ObjectMapper();
					Map<String, Object> map = mapper.readValue((String) obj, Map.class);
					if (map != null) {
						String isSuccess = map.get("isSuccess").toString();
						if ("T".equals(isSuccess)) {
							Map<String, Object> data = (Map<String, Object>) map.get("data");
							// Failures leave singleServiceCost at -1, so totals keep showing "?"
							// and the ensure button asks again.
							singleServiceCost = Double.parseDouble(data.get("serviceCost").toString());
							countMoney();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}

			return;
		}
	};
}
