/*
 * Lets the user pick a vote end date and time, starting from one day ahead in 24-hour view. The
 * choice goes back to the caller as yyyy-MM-dd HH:mm text under
 * AddVoteActivity.EXTRA_END_TIME_KEY. Confirming a time that is not after the current moment shows
 * a toast and keeps the page open.
 */
package com.sybemex.snailCommune.activity.community;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.baidu.mobstat.StatService;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 选择投票结束时间，结果以end_time_key（yyyy-MM-dd HH:mm）返回给AddVoteActivity
 */
public class VoteEndTimeActivity extends BaseActivity {

	private DatePicker mDatePicker;
	private TimePicker mTimePicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vote_end_time);
		showTop(getString(R.string.vote_end_time_title), getString(R.string.vote_end_time_title_right), mConfirmClickListener);

		mDatePicker = (DatePicker) findViewById(R.id.vote_end_date_picker);
		mTimePicker = (TimePicker) findViewById(R.id.vote_end_time_picker);
		mTimePicker.setIs24HourView(true);

		// 默认一天后结束
		Calendar calendar = Calendar.getInstance();
		// Adding one day to the current moment also sets the default hour and minute, read from
		// the same calendar below.
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		mDatePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		// Today stays selectable and earlier days are blocked; earlier times on today are rejected
		// when the user confirms.
		mDatePicker.setMinDate(System.currentTimeMillis() - 1000);
		mTimePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		mTimePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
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

	private View.OnClickListener mConfirmClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// clearFocus commits a value still being typed into the time picker before it is read.
			mTimePicker.clearFocus();
			Calendar endTime = Calendar.getInstance();
			endTime.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth(),
					mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute(), 0);
			// Example: at 10:30:20 today, picking 10:30 gives 10:30:00, which is not after now, so
			// it is rejected; 10:31 is accepted.
			if (!endTime.after(Calendar.getInstance())) {
				showToast(VoteEndTimeActivity.this, getString(R.string.vote_end_time_too_early));
				return;
			}
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
			Intent data = new Intent();
			data.putExtra(AddVoteActivity.EXTRA_END_TIME_KEY, format.format(endTime.getTime()));
			setResult(RESULT_OK, data);
			finish();
		}
	};
}
