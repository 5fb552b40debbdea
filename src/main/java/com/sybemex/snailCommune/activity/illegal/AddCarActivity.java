/*
 * Collects a plate number, a query city and any extra vehicle numbers that city requires, checks
 * them, and posts them through IllegalRequest. Choosing a city opens SelectCityActivity with the
 * current values. Its result sets the city id and three required lengths, which control both the
 * visible input fields and the checks in addVehicle. The reply arrives on a Handler as a message
 * code, with a JSON string on code 300.
 */
package com.sybemex.snailCommune.activity.illegal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.service.request.IllegalRequest;
import com.sybemex.snailCommune.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * 添加违章查询车辆：车牌号、查询城市，以及该城市要求的发动机号、车架号、登记证书号
 */
public class AddCarActivity extends BaseActivity {

	/**
	 * Request code used for SelectCityActivity; onActivityResult accepts a result only when both
	 * this code and SELECT_CITY_RESULT_CODE match.
	 */
	private static final int SELECT_CITY_REQUEST_CODE = 1;
	/** SelectCityActivity返回的结果码 */
	private static final int SELECT_CITY_RESULT_CODE = 5;
	/** 号码长度大于等于此值表示需要完整号码 */
	private static final int FULL_NUM_LEN = 100;

	private Context mContext;
	private EditText vehicleNumEdit;
	private TextView cityTxt;
	private LinearLayout motorNumLl;
	private LinearLayout frameNumLl;
	private LinearLayout registNumLl;
	private EditText motorNumEdit;
	private EditText frameNumEdit;
	private EditText registNumEdit;

	/**
	 * Empty until a supported city is picked; addVehicle will not submit while it is empty.
	 */
	private String cityId = "";
	private String cityName = "";
	/**
	 * Required length of each number: 0 hides the field and skips the check, 1 to 99 asks for the
	 * last N characters, and anything else (100 and up, or negative) asks for the full number. All
	 * start at 0, so the extra fields begin hidden.
	 */
	private int motorNumLen;
	private int frameNumLen;
	private int registNumLen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_car);
		mContext = this;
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
		showTop("添加车辆", "保存", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addVehicle();
			}
		});
		vehicleNumEdit = (EditText) findViewById(R.id.vehicle_num_edit);
		// Plate input is uppercased as it is typed and capped at 8 characters, the longest length
		// the plate pattern in addVehicle accepts.
		vehicleNumEdit.setFilters(new InputFilter[] { new InputFilter.AllCaps(), new InputFilter.LengthFilter(8) });
		cityTxt = (TextView) findViewById(R.id.city_txt);
		findViewById(R.id.city_ll).setOnClickListener(this);
		motorNumLl = (LinearLayout) findViewById(R.id.motor_num_ll);
		frameNumLl = (LinearLayout) findViewById(R.id.frame_num_ll);
		registNumLl = (LinearLayout) findViewById(R.id.regist_num_ll);
		motorNumEdit = (EditText) findViewById(R.id.motor_num_edit);
		frameNumEdit = (EditText) findViewById(R.id.frame_num_edit);
		registNumEdit = (EditText) findViewById(R.id.regist_num_edit);
		updateNumViews();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.city_ll) {
			Intent intent = new Intent(mContext, SelectCityActivity.class);
			// The current choice is passed along so the picker can start from it.
			intent.putExtra("cityId", cityId);
			intent.putExtra("cityName", cityName);
			intent.putExtra("motorNumLen", motorNumLen);
			intent.putExtra("frameNumLen", frameNumLen);
			intent.putExtra("registNumLen", registNumLen);
			startActivityForResult(intent, SELECT_CITY_REQUEST_CODE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request code, result code or a null intent leaves the previous city and
		// lengths unchanged.
		if (requestCode == SELECT_CITY_REQUEST_CODE && resultCode == SELECT_CITY_RESULT_CODE && data != null) {
			// An empty city id means the city is not supported: a toast is shown and the old
			// selection is kept.
			if (Util.isStringEmpty(data.getStringExtra("cityId"))) {
				showToast(mContext, "暂不支持该城市的违章查询");
				return;
			}
			cityId = data.getStringExtra("cityId");
			cityName = Util.toString(data.getStringExtra("cityName"));
			motorNumLen = data.getIntExtra("motorNumLen", 0);
			frameNumLen = data.getIntExtra("frameNumLen", 0);
			registNumLen = data.getIntExtra("registNumLen", 0);
			cityTxt.setText(cityName);
			updateNumViews();
		}
	}

	/**
	 * 按所选城市的要求显示各号码的输入框：长度0不需要，小于100为后N位，否则为完整号码
	 */
	private void updateNumViews() {
		updateNumView(motorNumLl, motorNumEdit, motorNumLen, "发动机号");
		updateNumView(frameNumLl, frameNumEdit, frameNumLen, "车架号");
		updateNumView(registNumLl, registNumEdit, registNumLen, "登记证书号");
	}

	private void updateNumView(LinearLayout layout, EditText edit, int len, String name) {
		// A hidden field is also emptied, so text typed for an earlier city is sent as an empty
		// string.
		if (len == 0) {
			layout.setVisibility(View.GONE);
			edit.setText("");
			return;
		}
		layout.setVisibility(View.VISIBLE);
		// E.g. len 6 shows a hint for the last 6 characters and caps the input at 6.
		if (len > 0 && len < FULL_NUM_LEN) {
			edit.setHint("请输入" + name + "后" + len + "位");
			edit.setFilters(new InputFilter[] { new InputFilter.AllCaps(), new InputFilter.LengthFilter(len) });
		} else {
			edit.setHint("请输入完整" + name);
			// Setting filters replaces the old array, so a length cap from an earlier city is
			// dropped.
			edit.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
		}
	}

	/**
	 * @return 号码不符合要求时的提示，符合时为null
	 */
	private String checkNum(String num, int len, String name) {
		// Uses the same length rules as updateNumView; a full number only has to be non-empty.
		if (len == 0) {
			return null;
		}
		if (TextUtils.isEmpty(num)) {
			return "请输入" + name;
		}
		// E.g. with len 6, "AB12" fails and "AB1234" passes.
		if (len > 0 && len < FULL_NUM_LEN && num.length() != len) {
			return "请输入" + name + "后" + len + "位";
		}
		return null;
	}

	private void addVehicle() {
		final String vehicleNum = vehicleNumEdit.getText().toString().trim().toUpperCase(Locale.getDefault());
		// The plate must be one character in the U+4E00 to U+9FA5 range, then one letter, then 5
		// or 6 letters or digits, which makes 7 or 8 characters in all.
		if (!vehicleNum.matches("^[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5,6}$")) {
			showToast(mContext, "请输入正确的车牌号");
			return;
		}
		if (Util.isStringEmpty(cityId)) {
			showToast(mContext, "请选择查询城市");
			return;
		}
		String motorNum = motorNumEdit.getText().toString().trim();
		String frameNum = frameNumEdit.getText().toString().trim();
		String registNum = registNumEdit.getText().toString().trim();
		// Checks run in order: engine number, frame number, registration number. Only the first
		// failure is shown.
		String tip = checkNum(motorNum, motorNumLen, "发动机号");
		if (tip == null) {
			tip = checkNum(frameNum, frameNumLen, "车架号");
		}
		if (tip == null) {
			tip = checkNum(registNum, registNumLen, "登记证书号");
		}
		if (tip != null) {
			showToast(mContext, tip);
			return;
		}

		showNetDialog();
		// The stored uid is parsed as an int; a non-numeric value throws NumberFormatException
		// here.
		int uid = Integer.parseInt(new LoginManager(mContext).getUid());
		IllegalRequest request = new IllegalRequest();
		request.addVehicle(uid, vehicleNum, cityId, motorNum, frameNum, registNum, new Handler(new Handler.Callback() {
			@SuppressWarnings("unchecked")
			@Override
			public boolean handleMessage(Message msg) {
				// The progress dialog closes on any message code.
				closeNetDialog();
				switch (msg.what) {
				case 300:
					try {
						ObjectMapper mapper = new ObjectMapper();
						Map<String, Object> map = mapper.readValue((String) msg.obj, Map.class);
						// isSuccess must print as "T". A missing key throws, and the catch turns
						// that into the generic failure toast.
						if ("T".equals(map.get("isSuccess").toString())) {
							showToast(mContext, "添加成功");
							finish();
						} else {
							String error = Util.toString(map.get("error"));
							// Only this error code gets its own message; any other error shows the
							// generic failure text.
							if (error.equals("ILLEGAL_VEHICLE_NUM")) {
								showToast(mContext, "车牌号不正确");
							} else {
								showToast(mContext, "添加失败");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						showToast(mContext, "添加失败");
					}
					break;
				case 310:
				case 311:
					showToast(mContext, "网络错误");
					break;
				}
				// Returning false lets the Handler also run its own handleMessage.
				return false;
			}
		}));
	}
}
