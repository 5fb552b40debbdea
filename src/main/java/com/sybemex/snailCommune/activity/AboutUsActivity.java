/*
 * Shows a fixed about screen: a title bar set through showTop and one text view holding the app's
 * version name.
 */
package com.sybemex.snailCommune.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.util.ApplicationUtil;

/**
 * 关于我们: 应用名称和版本号
 */
public class AboutUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		showTop(getString(R.string.about_us_title));
		TextView versionTxt = (TextView) findViewById(R.id.about_us_version_txt);
		// The version name from ApplicationUtil is passed as the format argument of the
		// about_us_version string resource.
		versionTxt.setText(getString(R.string.about_us_version, ApplicationUtil.getVersionName(this)));
	}
}
