/*
 * Shows a summary of the chosen violations, taken from intent extras, and on tap submits an order
 * for them through IllegalRequest. The reply decides whether a success or a failure dialog
 * appears. On success it broadcasts ORDER_REFRESH, and after the user confirms it opens
 * OrderActivity and finishes.
 */
package com.sybemex.snailCommune.activity.illegal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.service.request.IllegalRequest;
import com.sybemex.snailCommune.util.DoubleUtil;
import com.sybemex.snailCommune.util.Util;
import com.sybemex.snailCommune.widget.PayResultDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * 确认订单：所选违章的罚款、服务费与合计，确认后下单代缴
 */
public class EnsureOrderActivity extends BaseActivity {

	private Context mContext;
	/**
	 * Stays an empty list when the extra is absent; addOrder then refuses to submit.
	 */
	private List<Integer> againstIds = new ArrayList<Integer>();
	private double illegalCost;
	private double serviceCost;
	private String vehicleNum = "";
	private TextView payTxt;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ensure_order);
		mContext = this;
		showTop("确认订单");

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.getSerializable("againstIds") != null) {
				againstIds = (List<Integer>) extras.getSerializable("againstIds");
			}
			illegalCost = extras.getDouble("illegalCost", 0);
			serviceCost = extras.getDouble("serviceCost", 0);
			vehicleNum = Util.toString(extras.getString("vehicleNum"));
		}

		// The total is summed through DoubleUtil and rounded to 2 places, e.g. 200 + 15.5 gives
		// 215.5.
		double totalCost = DoubleUtil.round(DoubleUtil.add(illegalCost, serviceCost), 2);
		((TextView) findViewById(R.id.vehicle_num_txt)).setText(vehicleNum);
		((TextView) findViewById(R.id.illegal_count_txt)).setText(againstIds.size() + "条");
		((TextView) findViewById(R.id.illegal_cost_txt)).setText("￥" + DoubleUtil.round(illegalCost, 2));
		((TextView) findViewById(R.id.service_cost_txt)).setText("￥" + DoubleUtil.round(serviceCost, 2));
		((TextView) findViewById(R.id.total_cost_txt)).setText("￥" + totalCost);
		payTxt = (TextView) findViewById(R.id.pay_txt);
		payTxt.setOnClickListener(this);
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
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.pay_txt) {
			addOrder();
		}
	}

	private void addOrder() {
		if (againstIds.isEmpty()) {
			showToast(mContext, "请选择需代缴的违章记录");
			return;
		}
		// The pay button is disabled while the request runs so a second order cannot be sent. It
		// is re-enabled when any message arrives.
		payTxt.setClickable(false);
		showNetDialog();
		int uid = Integer.parseInt(new LoginManager(mContext).getUid());
		IllegalRequest request = new IllegalRequest();
		request.addOrder(uid, vehicleNum, againstIds, new Handler(new Handler.Callback() {
			@SuppressWarnings("unchecked")
			@Override
			public boolean handleMessage(Message msg) {
				closeNetDialog();
				payTxt.setClickable(true);
				switch (msg.what) {
				case 300:
					// A parse error, a missing data map or a result other than Boolean TRUE all
					// count as failure and show the failure dialog.
					boolean success = false;
					try {
						ObjectMapper mapper = new ObjectMapper();
						Map<String, Object> map = mapper.readValue((String) msg.obj, Map.class);
						if ("T".equals(map.get("isSuccess").toString())) {
							Map<String, Object> data = (Map<String, Object>) map.get("data");
							// result must be a JSON boolean true; the string "true" does not
							// match.
							success = Boolean.TRUE.equals(data.get("result"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					showPayResult(success);
					break;
				// Network codes only show a toast, with no result dialog.
				case 310:
				case 311:
					showToast(mContext, "网络错误");
					break;
				}
				return false;
			}
		}));
	}

	private void showPayResult(final boolean success) {
		if (success) {
			// The broadcast lets any registered order list reload.
			sendBroadcast(new Intent(OrderActivity.ORDER_REFRESH));
		}
		final PayResultDialog dialog = new PayResultDialog(mContext, success, R.style.menuDialog);
		dialog.show();
		// Confirming always closes the dialog; only after success does it open the order list and
		// finish this screen.
		dialog.setConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (success) {
					startActivity(new Intent(mContext, OrderActivity.class));
					finish();
				}
			}
		});
	}
}
