/*
 * Edits the user's nickname in one of two modes, chosen by the "mode" intent extra, which defaults
 * to 2. In mode 1 the trimmed text goes back to the caller through setResult with code 1 and a
 * "nickname" extra. In mode 2 it is sent to the server with LoginRequest.updateUser, and
 * updateUserHandler handles the reply, saving the name locally and as the EMChatManager user nick
 * on success. initView must run before initData, because initData fills the EditText that initView
 * looks up. A counter shows EditProfileActivity.NICKNAMELENGTH minus the current text length.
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
import com.easemob.chat.EMChatManager;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.activity.mine.EditProfileActivity;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.service.request.LoginRequest;
import com.sybemex.snailCommune.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

public class ChangeNicknameActivity extends BaseActivity {
	private Context mContext;
	private EditText nicknameET;
	/**
	 * Mode 1 returns the value to the caller and mode 2 uploads it; for any other value the done
	 * button does nothing beyond the empty check.
	 */
	int mode = 2;
	TextView count_txt;
	
	LoginManager loginManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_nickname);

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
		showTop("修改昵称", "完成", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String nickname = nicknameET.getText().toString().trim();
				// Whitespace-only input trims to empty and is rejected in both modes.
				if (nickname.length() <= 0) {
					showToast(mContext, "昵称不能为空");
				} else {
					if(mode == 1) {
						Intent intent = new Intent();
						intent.putExtra("nickname", nicknameET.getText().toString().trim());
						setResult(1,intent);
						ChangeNicknameActivity.this.finish();
					}else if(mode == 2) {
						showNetDialog();
						LoginRequest req = new LoginRequest();
						// Only the nickname argument carries user input here; the other fields get
						// empty strings, -1 and false. Integer.parseInt throws
						// NumberFormatException if the stored uid is not a decimal integer.
						req.updateUser(Integer.parseInt(loginManager.getUid()),
								nicknameET.getText().toString().trim(), "",
								"", -1, "","", false, "",
								updateUserHandler);
					}
				}
			}
		});
		count_txt = (TextView) findViewById(R.id.count_txt);
		nicknameET = (EditText) findViewById(R.id.nicknameET);
		nicknameET.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The count is taken from the field's current text rather than from s. In
				// beforeTextChanged it therefore still shows the old length, and afterTextChanged
				// brings it up to date.
				count_txt.setText(String.valueOf(EditProfileActivity.NICKNAMELENGTH-nicknameET.getText().toString().length()));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				count_txt.setText(String.valueOf(EditProfileActivity.NICKNAMELENGTH-nicknameET.getText().toString().length()));
			}

			@Override
			public void afterTextChanged(Editable s) {
				count_txt.setText(String.valueOf(EditProfileActivity.NICKNAMELENGTH-nicknameET.getText().toString().length()));
			}
		});
	}
	
	private void initData() {
		if(mode == 1) {
			if(getIntent().hasExtra("nickname")) {
				nicknameET.setText(getIntent().getStringExtra("nickname"));
			}
		}else if(mode == 2) {
			nicknameET.setText(loginManager.getNickName());
		}
		// Puts the cursor after the prefilled text so typing continues at the end.
		CharSequence text = nicknameET.getText();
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
							showToast(mContext, "修改昵称成功");
							// The value saved locally is re-read from the EditText; it matches
							// what was sent only if the field was not edited while the request was
							// pending.
							loginManager.setNickName(nicknameET.getText().toString().trim());
							// Posts the chat nick update to the UI thread. It reads the nickname
							// just stored through loginManager.
							runOnUiThread(new Runnable() {
								public void run() {
									EMChatManager.getInstance().updateCurrentUserNick(loginManager.getNickName());
								}
							});
							
							ChangeNicknameActivity.this.finish();
						}else {
							showToast(mContext, "修改昵称失败");
						}
						
					} else {
						// When isSuccess is not "T", only the error "NICK_NAME_REPEAT" gets its
						// own message, telling the user the name is taken by someone else.
						String errorMsg = Util.toString(datas.get("error"));
						if("NICK_NAME_REPEAT".equals(errorMsg)) {
							showToast(mContext, "昵称已被其他人占用");
						}else {
							showToast(mContext, "修改昵称失败");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast(mContext, "修改昵称失败");
				}
				break;
			}
			case 310:
			case 311: {
				// The screen stays open after a network error, so the user can press done again.
				showToast(mContext, "网络错误");
				break;
			}
			}
		}
	};
	
}
