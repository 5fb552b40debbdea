/*
 * Lets the user edit their vehicle's plate number and model, then saves them to the server.
 * initData prefills the fields from an optional "map" extra, and SelectCarModelActivity supplies
 * modelId through onActivityResult. The top-bar "完成" action checks the plate and modelId and sends
 * addUserVehicle. Its raw response handler parses the JSON and, when isSuccess is "T", re-queries
 * the vehicle through queryUserVehicleHandler. That handler stores the returned vehicle with
 * LoginManager and closes the screen. modelId is the state the prefill, the picker and the submit
 * path share.
 */
package com.sybemex.snailCommune.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.activity.login.SelectCarModelActivity;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.service.request.MineRequest;
import com.sybemex.snailCommune.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.URI;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.map.ObjectMapper;

public class ModifyCarActivity extends BaseActivity {


	Context mContext;
	LinearLayout model_ll;// 车型号
	EditText licence_edt;// 车牌号

	TextView auth_status_txt;// 审核状态的提示

	TextView btn_txt;// 按钮上显示的文字

	TextView model_txt;// 车型号

	/**
	 * Starts empty, so submitting is rejected until initData or a model pick fills it.
	 */
	String modelId = "";// 车型号id
	LoginManager loginManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_info);
		mContext = this;
		loginManager = new LoginManager(mContext);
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

		// The right-hand top-bar action is the submit path; the model row is the only view wired
		// to this activity's own onClick.
		showTop("我的爱车", "完成", new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 关闭软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						findViewById(R.id.rightTV).getWindowToken(), 0);

				// The trimmed plate must be exactly 7 characters: "AB12345" passes, while a 6- or
				// 8-character entry only shows a toast and sends nothing.
				if (!(licence_edt.getText().toString().trim().length() == 7)) {
					showToast(mContext, "请输入正确的车牌号");
				} else if (Util.isStringEmpty(modelId)) {

					showToast(mContext, "请选择车辆型号");

				} else {
					// Declared final so the anonymous response handler can reuse the same request
					// object for the follow-up queryUserVehicle call.
					final MineRequest request = new MineRequest();
					showNetDialog();
					// The plate is sent trimmed and upper-cased, so "ab12345" goes out as
					// "AB12345".
					request.addUserVehicle(mContext, loginManager.getUid(),
							licence_edt.getText().toString().trim()
									.toUpperCase(), modelId, "",
							new ResponseHandlerInterface() {

								@Override
								public void setUseSynchronousMode(
										boolean useSynchronousMode) {

								}

								@Override
								public void setRequestURI(URI requestURI) {

								}

								@Override
								public void setRequestHeaders(
										Header[] requestHeaders) {

								}

								@Override
								public void sendSuccessMessage(int statusCode,
										Header[] headers, byte[] responseBody) {

								}

								@Override
								public void sendStartMessage() {

								}

								@Override
								public void sendRetryMessage(int retryNo) {

								}

								// Because this handler implements ResponseHandlerInterface
								// directly, all result handling happens here; the other send
								// callbacks are empty apart from the failure toast and the dialog
								// close in sendFinishMessage.
								@Override
								public void sendResponseMessage(
										HttpResponse response) throws IOException {
									// 关闭dialog
									closeNetDialog();

									HttpEntity resEntity = response.getEntity();
									String content_response = null;

									System.out.println("response status: "
											+ response.getStatusLine());

									EntityUtils
											.getContentCharSet(resEntity); // 获得字符编码
									try {
										// If reading the body throws, content_response stays null
										// and the empty check below shows the failure toast.
										content_response = EntityUtils
												.toString(resEntity);
									} catch (ParseException e1) {
										e1.printStackTrace();
									} catch (IOException e1) {
										e1.printStackTrace();
									}

									if (!Util.isStringEmpty(content_response)) {
										ObjectMapper mapper_response = new ObjectMapper();
										// A body that is not valid JSON makes readValue throw, and
										// the exception leaves this method through its IOException
										// clause.
										Map<String, Object> map = mapper_response
												.readValue(content_response,
														Map.class);

										String isSuccess = map.get("isSuccess")
												.toString();

										// On success, the activity does not finish yet; it waits
										// for the re-query so the stored car info matches the
										// server.
										if ("T".equals(isSuccess)) {

											showToast(mContext, "车辆信息上传成功");
											// 重新查选车辆表
											request.queryUserVehicle(
													Integer.parseInt(loginManager
															.getUid()),
													queryUserVehicleHandler);
										} else {

											showToast(mContext, "车辆信息上传失败");
										}
									} else {
										showToast(mContext, "车辆信息上传失败");

									}

								}

								@Override
								public void sendProgressMessage(
										int progress, int bytesWritten) {

								}

								@Override
								public void sendFinishMessage() {

									// 关闭dialog

									closeNetDialog();

								}

								@Override
								public void sendFailureMessage(int statusCode,
										Header[] headers,
										byte[] responseBody, Throwable error) {

									showToast(mContext, "车辆信息上传失败");

								}

								@Override
								public void sendCancelMessage() {

								}

								@Override
								public void onPreProcessResponse(
										ResponseHandlerInterface instance,
										HttpResponse response) {

								}

								@Override
								public void onPostProcessResponse(
										ResponseHandlerInterface instance,
										HttpResponse response) {

								}

								@Override
								public boolean getUseSynchronousMode() {
									// Reports asynchronous mode to the HTTP library.
									return false;
								}

								@Override
								public URI getRequestURI() {
									return null;
								}

								@Override
								public Header[] getRequestHeaders() {
									return null;
								}
							});

				}
			}
		});

		model_ll = (LinearLayout) findViewById(R.id.model_ll);
		// Registers the activity itself, so taps reach the onClick override below.
		model_ll.setOnClickListener(this);
		licence_edt = (EditText) findViewById(R.id.licence_edt);

		model_txt = (TextView) findViewById(R.id.model_txt);
	}

	@Override
	public void onClick(View v) {

		super.onClick(v);
		Intent intent = new Intent();

		switch (v.getId()) {

		case R.id.model_ll:

			// 关闭软键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(model_ll.getWindowToken(), 0);

			intent.setClass(mContext, SelectCarModelActivity.class);
			// Request code 4 must match the check in onActivityResult, which also requires result
			// code 4.
			startActivityForResult(intent, 4);

			break;

		}

	}

	@SuppressWarnings("unchecked")
	private void initData() {
		// 获取Intent中的参数

		Bundle data = getIntent().getExtras();
		// Without a "map" extra the fields stay blank; with one, it must hold vehicleNum,
		// modelName and modelId, or toString throws on a missing key.
		if (null != data) {
			if (data.containsKey("map")) {

				Map<String, Object> map = (Map<String, Object>) data.get("map");
				licence_edt.setText(map.get("vehicleNum").toString()
						.toUpperCase());

				model_txt.setText(map.get("modelName").toString());
				modelId = map.get("modelId").toString();

			}

		}
	}

	// 查询用户车辆信息的handler
	Handler queryUserVehicleHandler = new Handler() {
		// Runs on the thread that created the activity. It closes the wait dialog first for every
		// message code, then branches: 300 carries the response JSON string, while 310 and 311
		// only show a network error and leave the screen open.
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			int what = msg.what;
			Object obj = msg.obj;

			ObjectMapper mapper = null;
			String isSuccess = null;
			Map<String, Object> map = null;

			// 关闭网络等待框
			closeNetDialog();

			switch (what) {

			case 300:

				try {

					mapper = new ObjectMapper();
					map = mapper.readValue((String) obj, Map.class);

					isSuccess = map.get("isSuccess").toString();

					if ("T".equals(isSuccess)) {

						Map<String, Object> data_map = (Map<String, Object>) map
								.get("data");

						// Non-empty data is saved as its JSON text before finishing. Empty data
						// clears the stored car info and keeps the screen open so the user can
						// retry.
						if (!data_map.isEmpty()) {

							showToast(mContext, "车辆信息上传成功");

							loginManager.setCarInfo(mapper
									.writeValueAsString(data_map));
							ModifyCarActivity.this.finish();

						} else {

							loginManager.setCarInfo("");
							showToast(mContext, "车辆信息上传失败");

						}

					} else {

						// A non-"T" reply still closes the screen, unlike the empty-data case.
						showToast(mContext, "车辆信息上传失败");
						ModifyCarActivity.this.finish();

					}

				} catch (Exception e) {
					// Any parse or cast error in this branch is treated as a failed upload, and
					// the screen closes.
					e.printStackTrace();
					showToast(mContext, "车辆信息上传失败");
					ModifyCarActivity.this.finish();

				}

				break;

			case 310:

				showToast(mContext, "网络错误");

				break;

			case 311:

				showToast(mContext, "网络错误");

				break;

			}
		};
	};

	// 接收其它页面回调值
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 4 && resultCode == 4) {
			// Overwrites any prefilled model, so the last pick is what gets submitted.
			modelId = data.getStringExtra("modelId");
			model_txt.setText(data.getStringExtra("modelName"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {

		if (null != this.queryUserVehicleHandler) {

			// Passing null drops every pending message, so a late query result can't toast or
			// finish a destroyed activity.
			queryUserVehicleHandler.removeCallbacksAndMessages(null);
		}

		super.onDestroy();
	}
}
