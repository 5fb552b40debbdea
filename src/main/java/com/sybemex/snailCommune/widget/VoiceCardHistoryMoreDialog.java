/*
 * Shows a bottom-anchored, full-screen dialog built on BaseDialog with three actions: share,
 * delete or hide, and cancel. The constructor inflates the layout into BaseDialog's convertView
 * and sets the window options. Share and delete pass the click to the listener without dismissing,
 * so the listener decides whether to close, while cancel dismisses. showOrHideDel only changes the
 * delete row's label.
 */
package com.sybemex.snailCommune.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseDialog;

/**
 * 语音名片历史的“更多”菜单：分享、删除（别人的为隐藏）、取消，从底部弹出
 */
public class VoiceCardHistoryMoreDialog extends BaseDialog {

	private VoiceCardHistoryMoreOnClickListener mListener;
	private TextView mDeleteTv;

	public VoiceCardHistoryMoreDialog(Context context, int themeResId) {
		super(context, themeResId);
		initView();
	}

	private void initView() {
		// Inflated with no root, so the layout becomes the dialog's whole content.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.dialog_voice_card_history_more, null);
		setContentView(convertView);
		setFullScreen(true);
		setGravity(Gravity.BOTTOM);
		setWindowAnimations(R.style.BottomDialogAnimation);
		mDeleteTv = (TextView) convertView.findViewById(R.id.history_more_delete_tv);
		convertView.findViewById(R.id.history_more_share_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks before a listener is set do nothing.
				if (mListener != null) {
					mListener.onShareClick();
				}
			}
		});
		mDeleteTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onDeleteClick();
				}
			}
		});
		convertView.findViewById(R.id.history_more_cancel_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * @param hide true 别人的语音名片：“隐藏”（从播放历史中去掉），false 自己的：“删除”
	 */
	public void showOrHideDel(boolean hide) {
		// Either label still triggers onDeleteClick, so the caller must know which case it set.
		mDeleteTv.setText(hide ? R.string.history_more_hide : R.string.history_more_delete);
	}

	public void setVoiceCardHistoryMoreOnClickListener(VoiceCardHistoryMoreOnClickListener listener) {
		mListener = listener;
	}

	public interface VoiceCardHistoryMoreOnClickListener {
		void onShareClick();

		void onDeleteClick();
	}
}
