/*
 * Lets the user give oil drops to another user by holding a gear, then sends the amount to the
 * server and shows the outcome. initData must run before the gear is pressed, because it sets the
 * countdown length and fills in both users' names and pictures. A long press starts a TimeDown
 * countdown. On each tick the countdown raises the drop count, drains the left wave and fills the
 * right one. Releasing the gear, or the timer running out, ends the countdown through onFinish,
 * which calls sendOilRequest. The server reply goes to showResult, which opens an OilResultDialog
 * and closes this dialog.
 */
package com.sybemex.snailCommune.activity.home;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseDialog;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.logic.PicManager;
import com.sybemex.snailCommune.service.request.HomeRequest;
import com.sybemex.snailCommune.widget.RoundWaveView;
import com.sybemex.snailCommune.widget.WaveView;

import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

public class GiveOilDialog extends BaseDialog {

	private TextView statusTV;
	private ImageView closeIV, leftIV, rightIV, gearIV;
	private RoundWaveView leftRWV, rightRWV;
	private WaveView centerWV;
	private TextView leftTV, rightTV;

	/**
	 * Holds the running countdown. onFinish resets it to null, so null means no give is in
	 * progress and a release must not send anything.
	 */
	private TimeDown counter;
	private Context context;

	/**
	 * Set by the long-click listener and cleared on ACTION_UP, so holding the gear cannot start a
	 * second countdown.
	 */
	private boolean isPressed = false;
	private int totalTime = 0;// 倒计时总时长（毫秒）
	private double givenOilNumber = 0.0D;// 赠送的油滴数量
	private boolean isDialogShowing = false;// 防止dialog重复加载

	private int destUid = 0;
	private String otherNick = "";
	private String otherImg = "";

	public GiveOilDialog(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public GiveOilDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		initView();
	}

	public GiveOilDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
		initView();
	}

	public void initData(Bundle bundle) {
		// The countdown lasts 200 ms per drop (5 drops per second) plus 200 ms. For example, 10
		// drops gives 2000 + 200 = 2200 ms.
		totalTime = new LoginManager(context).getOilCount() * 1000 / 5 + 200;
		destUid = bundle.getInt("destUid");
		otherNick = bundle.getString("otherNick");
		otherImg = bundle.getString("otherImg");

		PicManager.loadImage(leftIV, new LoginManager(mContext).getHeadImgUrl(),
				R.drawable.default_head);
		leftTV.setText(new LoginManager(mContext).getNickName());
		PicManager.loadImage(rightIV, otherImg, R.drawable.default_head);
		rightTV.setText(otherNick);
	}

	private void initView() {
		convertView = LayoutInflater.from(context).inflate(
				R.layout.dialog_give_oil, null);
		setContentView(convertView);
		setFullScreen(true);
		setGravity(Gravity.BOTTOM);

		statusTV = (TextView) convertView.findViewById(R.id.statusTV);
		closeIV = (ImageView) convertView.findViewById(R.id.closeIV);
		closeIV.setOnClickListener(this);
		leftIV = (ImageView) convertView.findViewById(R.id.leftIV);
		rightIV = (ImageView) convertView.findViewById(R.id.rightIV);
		// 初始化左边的波浪效果
		leftRWV = (RoundWaveView) convertView.findViewById(R.id.leftRWV);
		leftRWV.setColor(context.getResources().getColor(R.color.oil_yellow));
		// K需要在onLayout结束之后才可以获取
		leftRWV.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					public void onGlobalLayout() {
						leftRWV.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						// 左移动的波浪为满状态
						leftRWV.setK(leftRWV.getHeight());
					}
				});

		// 初始化右边的波浪效果
		rightRWV = (RoundWaveView) convertView.findViewById(R.id.rightRWV);
		rightRWV.setColor(context.getResources().getColor(R.color.oil_yellow));
		// The receiver's wave starts empty and fills as the sender's wave drains.
		rightRWV.setK(0);

		leftRWV.start();
		rightRWV.start();
		centerWV = (WaveView) convertView.findViewById(R.id.centerWV);
		centerWV.setColor(context.getResources().getColor(R.color.oil_yellow));

		final Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.gear_rotate);

		gearIV = (ImageView) convertView.findViewById(R.id.gearIV);
		gearIV.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (!isPressed) {
					gearIV.startAnimation(animation);
					counter = new TimeDown(totalTime, 20);
					counter.start();
					isPressed = true;
				}
				return false;
			}
		});
		gearIV.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A release stops the timer early. cancel does not call onFinish, so onFinish is
				// called by hand to send whatever has been counted. If the press ends before the
				// long click fires, counter is null and nothing is sent.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					isPressed = false;
					if (counter != null) {
						counter.cancel();
						counter.onFinish();
					}
				}
				return false;
			}
		});

		leftTV = (TextView) convertView.findViewById(R.id.leftTV);
		rightTV = (TextView) convertView.findViewById(R.id.rightTV);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

		if (view == closeIV) {
			dismiss();
		}
	}

	/**
	 * @category 发送赠送油滴的信息到服务器
	 */
	private void sendOilRequest() {
		HomeRequest request = new HomeRequest();
		// The current uid is stored as text and parsed to an int here; the drop count is truncated
		// to an int.
		request.transferInGas(Integer.parseInt(new LoginManager(mContext)
				.getUid()), destUid, (int) givenOilNumber, new Handler(
				new Handler.Callback() {

					@Override
					public boolean handleMessage(Message msg) {
						int what = msg.what;
						Object object = msg.obj;
						switch (what) {
						// Code 300 carries the response body as a JSON string. Success needs
						// isSuccess equal to "T" and data.result true, and any parse or cast error
						// counts as failure.
						case 300:
							try {
								ObjectMapper mapper = new ObjectMapper();
								Map<String, Object> map = mapper.readValue(
										(String) object, Map.class);
								String isSuccess = map.get("isSuccess")
										.toString();
								if ("T".equals(isSuccess)) {
									LoginManager lm = new LoginManager(mContext);
									// The home page info is refreshed whenever isSuccess is "T",
									// even if data.result then turns out false.
									lm.getMyHomePageInfo();

									Map<String, Object> data = (Map<String, Object>) map
											.get("data");
									boolean result = (Boolean) data
											.get("result");
									if (result) {
										showResult(true);
									} else {
										showResult(false);
									}
								} else {
									showResult(false);
								}
							} catch (Exception e) {
								e.printStackTrace();
								showResult(false);
							}
							break;
						// Codes 310 and 311 count as failure. Any other code shows nothing and
						// leaves this dialog open.
						case 310:
						case 311:
							showResult(false);
							break;
						}
						return false;
					}
				}));
	}

	/**
	 * Both branches build a result dialog in give mode (isSteal false), and only the success
	 * branch passes oilNum. isDialogShowing is never reset, so each instance shows at most one
	 * result, and this dialog always dismisses itself.
	 */
	private void showResult(boolean isSuccess) {
		if (isSuccess) {
			OilResultDialog dialog = new OilResultDialog(context,
					R.style.menuDialog);
			Bundle bundle = new Bundle();
			bundle.putString("nickName", otherNick);
			bundle.putInt("oilNum", (int) givenOilNumber);
			bundle.putString("des", "爷从来不炫富，只炫油");
			dialog.setView(true, false, bundle);

			if (!isDialogShowing) {
				dialog.show();
				isDialogShowing = true;
			}
		} else {
			OilResultDialog dialog = new OilResultDialog(context,
					R.style.menuDialog);
			Bundle bundle = new Bundle();
			bundle.putString("nickName", otherNick);
			bundle.putString("des", "爷从来不炫富，只炫油");
			dialog.setView(false, false, bundle);

			if (!isDialogShowing) {
				dialog.show();
				isDialogShowing = true;
			}
		}
		dismiss();
	}

	/**
	 * @category 赠送过程
	 */
	private class TimeDown extends CountDownTimer {

		/**
		 * Each new countdown sets the center wave to 60% of its height and speeds up all three
		 * waves before starting it.
		 */
		public TimeDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);

			centerWV.setK(centerWV.getHeight() * 0.6);
			centerWV.setA(7);
			centerWV.setΩ(2);

			leftRWV.setSpeed(0.4f);
			rightRWV.setSpeed(0.4f);
			centerWV.setSpeed(0.4f);

			centerWV.start();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Elapsed milliseconds times 5 per second, using long integer division so the count is
			// whole drops: 1400 ms elapsed gives 7000 / 1000 = 7.
			givenOilNumber = ((totalTime - millisUntilFinished) * 5 / 1000);
			statusTV.setText(String.format("%.0f", givenOilNumber) + "滴");
			// Both levels scale linearly with time in long arithmetic. With a height of 200 and
			// 1100 of 2200 ms left, each wave gets K = 100.
			leftRWV.setK(leftRWV.getHeight() * millisUntilFinished / totalTime);
			rightRWV.setK(rightRWV.getHeight() * (totalTime - millisUntilFinished)
					/ totalTime);
		}

		@Override
		public void onFinish() {
			// Clearing counter first means an ACTION_UP after a natural finish does not send the
			// request a second time.
			counter = null;
			gearIV.clearAnimation();
			centerWV.stop();

			sendOilRequest();
		}
	}
}
