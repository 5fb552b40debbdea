/*
 * Lets the user type a piece of text and returns it to the caller. The caller may pass a length
 * limit in ARG_TXT_COUNT. When the limit is above zero, a LengthFilter caps the input and a
 * counter shows typed/limit after every change. The title bar's done action trims the text and
 * rejects it with a toast when it is empty. Otherwise it sets RESULT_OK with the text under
 * ARG_CONTENT and finishes.
 */
package com.sybemex.snailCommune.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;

/**
 * 输入一段文字: 最多arg_txt_count个字, 完成后以arg_content返回
 */
public class EditTextActivity extends BaseActivity {

	public static final String ARG_TXT_COUNT = "arg_txt_count";
	public static final String ARG_CONTENT = "arg_content";

	private EditText mEditText;
	private TextView mCountTxt;
	private int maxCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_text);
		// A missing extra gives 0, which means no length filter and a hidden counter.
		maxCount = getIntent().getIntExtra(ARG_TXT_COUNT, 0);
		mEditText = (EditText) findViewById(R.id.edit_text_edt);
		mCountTxt = (TextView) findViewById(R.id.edit_text_count_txt);
		showTop(getString(R.string.edit_text_title), getString(R.string.edit_text_done),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						done();
					}
				});
		if (maxCount > 0) {
			mEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxCount)});
			mEditText.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					showCount();
				}
			});
			// Called once right away so the counter is filled before any typing, for example 0/50
			// for a limit of 50 and an empty box.
			showCount();
		} else {
			mCountTxt.setVisibility(View.GONE);
		}
	}

	private void showCount() {
		mCountTxt.setText(mEditText.length() + "/" + maxCount);
	}

	private void done() {
		// Because of the trim, input made only of spaces counts as empty and is rejected.
		String content = mEditText.getText().toString().trim();
		if (content.length() == 0) {
			showToast(this, getString(R.string.edit_text_empty));
			return;
		}
		Intent data = new Intent();
		data.putExtra(ARG_CONTENT, content);
		setResult(RESULT_OK, data);
		finish();
	}
}
