/*
 * Shows a row of inflated label views, one per distinct non-empty string, and keeps the strings in
 * mLabels in the order added. Tapping a label drops it from both the list and the row, then calls
 * the listener if one is set.
 */
package com.sybemex.snailCommune.widget.voicecart;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybemex.snailCommune.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 横排的标签，点一个标签把它删掉并通知RemoveListener
 */
public class LabelLinearLayout extends LinearLayout {

	private final List<String> mLabels = new ArrayList<>();
	private RemoveListener mListener;

	public interface RemoveListener {
		void onRemove();
	}

	public LabelLinearLayout(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public LabelLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setListener(RemoveListener listener) {
		mListener = listener;
	}

	/**
	 * 加一个标签，空的或已有的不重复加
	 */
	public void addLabel(final String label) {
		if (TextUtils.isEmpty(label) || mLabels.contains(label)) {
			return;
		}
		final View labelView = LayoutInflater.from(getContext()).inflate(R.layout.label_item, this, false);
		((TextView) labelView.findViewById(R.id.label_text)).setText(label);
		labelView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removed by the captured text, which occurs only once in the list since addLabel
				// skips duplicates.
				mLabels.remove(label);
				removeView(labelView);
				if (mListener != null) {
					mListener.onRemove();
				}
			}
		});
		mLabels.add(label);
		addView(labelView);
	}

	/**
	 * @return 当前的标签，按加入的顺序
	 */
	public List<String> getLabels() {
		// A copy, so callers can't change the stored labels.
		return new ArrayList<>(mLabels);
	}
}
