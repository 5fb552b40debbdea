/*
 * Edits the user's signature in one of two modes, chosen by the "mode" intent extra, which
 * defaults to 2. In mode 1 the trimmed text goes back to the caller through setResult with code 3
 * and a "sign" extra. In mode 2 it is sent with LoginRequest.updateUser, and updateUserHandler
 * stores it through loginManager.setSign and closes the screen on success. initView must run
 * before initData, because initData fills the EditText that initView looks up. A counter shows
 * EditProfileActivity.SIGNATURELENGTH minus the current text length.
 */
package com.sybemex.snailCommune.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.activity.mine.EditProfileActivity;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.service.request.LoginRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

public class ChangeSignActivity extends BaseActivity {
	private Context mContext;
	private EditText sign_edt;
	/**
	 * Mode 1 returns the value to the caller and mode 2 uploads it; any other value makes the done
	 * button do nothing.
	 */
	int mode = 2;
	TextView count_txt;
	
	LoginManager loginManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_sign);

		mContext = this;
		loginManager = new LoginManager(mContext);
		mode = getIntent().getIntExtra("mode", 2);
		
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
		showTop("个性签名", "完成", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// There is no empty check, so an empty signature is returned or uploaded as is.
				if(mode == 1) {
					Intent intent = new Intent();
					intent.putExtra("sign", sign_edt.getText().toString().trim());
					setResult(3,intent);
					ChangeSignActivity.this.finish();
				}else if(mode == 2) {
					showNetDialog();
					LoginRequest req = new LoginRequest();
					// The signature goes in the seventh argument with the boolean set to true,
					// while the name argument is an empty string. Integer.parseInt throws
					// NumberFormatException if the uid is not a decimal integer.
					req.updateUser(Integer.parseInt(loginManager.getUid()),
							"", "",
							"", -1, "",sign_edt.getText().toString().trim(),
							true, "", updateUserHandler);
				}
			}
		});
		sign_edt = (EditText) findViewById(R.id.sign_edt);
		count_txt = (TextView) findViewById(R.id.count_txt);
		sign_edt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The count is taken from the field's current text, not from s, so
				// beforeTextChanged shows the old length until afterTextChanged runs.
				count_txt.setText(String.valueOf(EditProfileActivity.SIGNATURELENGTH-sign_edt.getText().toString().length()));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				count_txt.setText(String.valueOf(EditProfileActivity.SIGNATURELENGTH-sign_edt.getText().toString().length()));
			}

			@Override
			public void afterTextChanged(Editable s) {
				count_txt.setText(String.valueOf(EditProfileActivity.SIGNATURELENGTH-sign_edt.getText().toString().length()));
			}
		});
	}
	
	private void initData() {
		if(mode == 1) {
			if(getIntent().hasExtra("sign")) {
				sign_edt.setText(getIntent().getStringExtra("sign"));
			}
		}else if(mode == 2) {
			sign_edt.setText(loginManager.getSign());
		}
		// Moves the cursor to the end of the prefilled signature.
		CharSequence text = sign_edt.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
	}
	
	/**
	 * Handles the updateUser reply. Code 300 carries the JSON response, and codes 310 and 311 mean
	 * a network failure.
	 */
	Handler updateUserHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int result = msg.what;
			Object obj = msg.obj;
			closeNetDialog();
			switch (result) {
			case 300: {
				try {
					ObjectMapper mapper = new ObjectMapper();
					Map<String, Object> datas = mapper.readValue((String) obj,
							Map.class);
					String isSuccess = datas.get("isSuccess").toString();
					if ("T".equals(isSuccess)) {
						Map<String, Object> data = (Map<String, Object>) datas.get("data");
						String flag = data.get("result").toString();
						if("true".equals(flag)) {
							showToast(mContext, "修改签名成功");
							// The stored signature is re-read from the EditText after the reply,
							// so an edit made while the request was pending would be saved instead
							// of the value sent.
							loginManager.setSign(sign_edt.getText().toString().trim());
							ChangeSignActivity.this.finish();
						}else {
							showToast(mContext, "修改签名失败");
						}
						
					} else {
						// Any reply whose isSuccess is not "T" gives the same failure toast; the
						// error field is not read here.
						showToast(mContext, "修改签名失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast(mContext, "修改签名失败");
				}
				break;
			}
			case 310:
			case 311: {
				// The screen stays open after a network error, so the user can retry.
				showToast(mContext, "网络错误");
				break;
			}
			}
		}
	};
	
}
