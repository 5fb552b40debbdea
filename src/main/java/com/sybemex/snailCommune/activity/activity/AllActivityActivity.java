/*
 * Hosts AllActivityFragment under a titled header and reports the screen to both analytics
 * services on resume and pause.
 */
package com.sybemex.snailCommune.activity.activity;

import android.os.Bundle;

import com.baidu.mobstat.StatService;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 全部活动（侧边菜单、活动推送进入），内容为AllActivityFragment
 */
public class AllActivityActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_activity);
		showTop(getString(R.string.all_activity_title));
		// After recreation the fragment manager restores the existing fragment itself, so adding
		// it only without saved state prevents a second, stacked copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.all_activity_container, new AllActivityFragment())
					.commit();
		}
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
}
