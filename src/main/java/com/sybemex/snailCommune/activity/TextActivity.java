/*
 * Shows a pushed message's title and body, taken from the title and bgContent extras. A new intent
 * sent to a running instance replaces the text on screen. When the screen finishes while no
 * MainActivity instance exists, it opens MainActivity in a new task.
 */
package com.sybemex.snailCommune.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.activity.main.MainActivity;

/**
 * 推送的文字消息: 标题和正文
 */
public class TextActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text);
		showContent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with what is being shown.
		setIntent(intent);
		showContent(intent);
	}

	private void showContent(Intent intent) {
		showTop(intent.getStringExtra("title"));
		// A missing body shows as empty text.
		String content = intent.getStringExtra("bgContent");
		((TextView) findViewById(R.id.text_content_txt)).setText(content == null ? "" : content);
	}

	@Override
	protected void onDestroy() {
		// isFinishing is false when the activity is destroyed for a configuration change, so
		// MainActivity is started only on a real close.
		if (isFinishing() && MainActivity.getInstance() == null) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		super.onDestroy();
	}
}
