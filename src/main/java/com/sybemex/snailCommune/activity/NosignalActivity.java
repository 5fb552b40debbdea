/*
 * Shows a no-network screen with a title and a back button. The button only finishes this screen,
 * which returns the user to the screen below.
 */
package com.sybemex.snailCommune.activity;

import android.os.Bundle;
import android.view.View;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;

/**
 * 无网络页面: 网络错误或超时后显示, 返回后可重新进入原页面
 */
public class NosignalActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nosignal);
		showTop(getString(R.string.nosignal_title));
		findViewById(R.id.nosignal_back_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only the back button is handled here, after BaseActivity's own onClick.
		if (v.getId() == R.id.nosignal_back_btn) {
			finish();
		}
	}
}
