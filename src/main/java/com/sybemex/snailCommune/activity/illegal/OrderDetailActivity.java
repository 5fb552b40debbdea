/*
 * Shows one order from the serializable "group" map, and its violation rows from the "child" list,
 * each inflated into a vertical container. Numeric statuses become text through two fixed arrays.
 * The cancel button shows only while the order status is 0. Cancelling asks for confirmation and
 * calls IllegalRequest.cancelOrder. On success it sets the local status to 1, refreshes the status
 * views and broadcasts ORDER_CANCELED with the order id.
 */
package com.sybemex.snailCommune.activity.illegal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * 订单详情：订单(extra group)及其违章明细(extra child)，待付款的订单可取消
 */
public class OrderDetailActivity extends BaseActivity {

	/**
	 * The array index equals the numeric status: order status 0 to 3 and detail status 0 to 5. Any
	 * other value shows empty text.
	 */
	private static final String[] ORDER_STATUS = { "待付款", "已取消", "处理中", "已处理" };
	private static final String[] DETAIL_STATUS = { "未处理", "待付款", "代缴中", "已代缴", "退款中", "已退款" };

	private Context mContext;
	/**
	 * Defaults are an empty map and list, so a missing extra gives blank fields and no rows.
	 */
	private Map<String, Object> group = new HashMap<String, Object>();
	private List<Map<String, Object>> child = new ArrayList<Map<String, Object>>();
	private TextView orderStatusTxt;
	private TextView cancelTxt;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		mContext = this;
		showTop("订单详情");

		Intent intent = getIntent();
		if (intent.getSerializableExtra("group") != null) {
			group = (Map<String, Object>) intent.getSerializableExtra("group");
		}
		if (intent.getSerializableExtra("child") != null) {
			child = (List<Map<String, Object>>) intent.getSerializableExtra("child");
		}
		initView();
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
		((TextView) findViewById(R.id.vehicle_num_txt)).setText(Util.toString(group.get("vehicleNum")));
		orderStatusTxt = (TextView) findViewById(R.id.order_status_txt);
		// A missing or non-numeric amount counts as 0 in both the parts and the total.
		double totalFinePrice = parseDouble(group.get("totalFinePrice"));
		double totalServiceCost = parseDouble(group.get("totalServiceCost"));
		((TextView) findViewById(R.id.fine_price_txt)).setText("￥" + DoubleUtil.round(totalFinePrice, 2));
		((TextView) findViewById(R.id.service_cost_txt)).setText("￥" + DoubleUtil.round(totalServiceCost, 2));
		((TextView) findViewById(R.id.total_price_txt)).setText("￥" + DoubleUtil.round(DoubleUtil.add(totalFinePrice, totalServiceCost), 2));

		LinearLayout detailLl = (LinearLayout) findViewById(R.id.order_detail_ll);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		for (Map<String, Object> detail : child) {
			View item = inflater.inflate(R.layout.item_order_detail, detailLl, false);
			String againstTime = Util.toString(detail.get("againstTime"));
			((TextView) item.findViewById(R.id.time_txt)).setText("违法时间 " + (againstTime.length() > 10 ? againstTime.substring(0, 10) : againstTime));
			((TextView) item.findViewById(R.id.money_txt)).setText("￥" + Util.toString(detail.get("money")));
			((TextView) item.findViewById(R.id.status_txt)).setText(getStatusText(DETAIL_STATUS, detail.get("status")));
			// The address and behaviour lines are hidden when their text is empty.
			setOptionalText((TextView) item.findViewById(R.id.address_txt), Util.toString(detail.get("address")));
			setOptionalText((TextView) item.findViewById(R.id.behavior_txt), Util.toString(detail.get("behavior")));
			detailLl.addView(item);
		}

		cancelTxt = (TextView) findViewById(R.id.cancel_txt);
		cancelTxt.setOnClickListener(this);
		updateOrderStatus();
	}

	private void updateOrderStatus() {
		orderStatusTxt.setText(getStatusText(ORDER_STATUS, group.get("orderStatus")));
		// Status is compared as text, so a stored 0 counts whether it is a number or a string. Any
		// other status, including the local 1 set after cancelling, hides the button.
		cancelTxt.setVisibility("0".equals(Util.toString(group.get("orderStatus"))) ? View.VISIBLE : View.GONE);
	}

	private void setOptionalText(TextView textView, String text) {
		if (TextUtils.isEmpty(text)) {
			textView.setVisibility(View.GONE);
		} else {
			textView.setVisibility(View.VISIBLE);
			textView.setText(text);
		}
	}

	private String getStatusText(String[] texts, Object status) {
		try {
			// A null, non-numeric or out-of-range status gives an empty string.
			int index = Integer.parseInt(Util.toString(status));
			if (index >= 0 && index < texts.length) {
				return texts[index];
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return "";
	}

	private double parseDouble(Object value) {
		try {
			return Double.parseDouble(Util.toString(value));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.cancel_txt) {
			final ConfirmCancelDialog dialog = new ConfirmCancelDialog(mContext, R.style.menuDialog);
			dialog.setTitle("确认取消订单吗？");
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
					cancelOrder();
				}
			});
		}
	}

	private void cancelOrder() {
		// orderId and uid are parsed before the progress dialog shows; a non-numeric value throws
		// NumberFormatException here.
		final int orderId = Integer.parseInt(Util.toString(group.get("orderId")));
		int uid = Integer.parseInt(new LoginManager(mContext).getUid());
		showNetDialog();
		IllegalRequest request = new IllegalRequest();
		request.cancelOrder(uid, orderId, new Handler(new Handler.Callback() {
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
							showToast(mContext, "订单已取消");
							// Setting the status locally to 1, the second ORDER_STATUS entry,
							// updates the text and hides the cancel button without reloading.
							group.put("orderStatus", 1);
							updateOrderStatus();
							// The broadcast carries the order id, so a listener can update its own
							// entry.
							Intent intent = new Intent(OrderActivity.ORDER_CANCELED);
							intent.putExtra("orderId", orderId);
							sendBroadcast(intent);
						} else {
							showToast(mContext, "取消订单失败");
						}
					} catch (Exception e) {
						e.printStackTrace();
						showToast(mContext, "取消订单失败");
					}
					break;
				// Network codes only show a toast; the local status stays unchanged.
				case 310:
				case 311:
					showToast(mContext, "网络错误");
					break;
				}
				return false;
			}
		}));
	}
}
