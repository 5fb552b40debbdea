/*
 * Draws one bar of a voice level meter: a gray pill that fills the view, with a blue fill rising
 * from the bottom to a fraction of the height set by rate. The level comes from setRate, or after
 * autoPlay from a handler loop that picks a random level every 200 ms until stopPlay. While that
 * loop runs, setRate is ignored. Sizes come from the layout params, not the measured size, so the
 * parent must set both.
 */
package com.sybemex.snailCommune.widget.VoiceWaveView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.sybemex.snailCommune.R;

public class VoiceWaveItem extends View {
    private static final int MSG_AUTO_PLAY = 0x110;
    private static final int MSG_STOP_PLAY = 0x111;

    double rate = 0;
    boolean isAuto = false;
    RectF backgroundRect = new RectF();
    RectF rateRect = new RectF();
    /**
     * The handler runs on the thread that built the view. Each auto message schedules the next
     * one, so a single message keeps the loop alive until the stop message clears the queue.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AUTO_PLAY:
                    rate = Math.random();
                    invalidate();
                    mHandler.sendEmptyMessageDelayed(MSG_AUTO_PLAY, 200);
                    break;
                case MSG_STOP_PLAY:
                    rate = 0;
                    invalidate();
                    mHandler.removeMessages(MSG_AUTO_PLAY);

                    break;
                default:
                    break;
            }
        }
    };
    Paint paint = new Paint();

    public VoiceWaveItem(Context context) {
        this(context, null);
    }

    public VoiceWaveItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceWaveItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.font_light_gray));
        paint.setStyle(Paint.Style.FILL);

        if (backgroundRect == null) {
            backgroundRect = new RectF();
        }
        backgroundRect.top = 0;
        backgroundRect.left = 0;
        backgroundRect.right = getLayoutParams().width;
        backgroundRect.bottom = getLayoutParams().height;
        // A corner radius of half the width rounds both ends. With integer division, a width of 10
        // gives a radius of 5.
        canvas.drawRoundRect(backgroundRect, getLayoutParams().width / 2, getLayoutParams().width / 2, paint);

        // The blue fill is drawn only when rate is at least width divided by height. For width 10
        // and height 40 the cut-off is 0.25; a rate of 0.5 then puts the fill top at 40 - 0.5 * 40
        // = 20.
        if (rate >= (float) getLayoutParams().width / (float) getLayoutParams().height) {
            paint.setColor(getResources().getColor(R.color.dark_blue));
            if (rateRect == null) {
                rateRect = new RectF();
            }
            rateRect.left = 0;
            rateRect.top = (float) getLayoutParams().height - (float) rate * (float) getLayoutParams().height;
            rateRect.right = getLayoutParams().width;
            rateRect.bottom = getLayoutParams().height;
            canvas.drawRoundRect(rateRect, getLayoutParams().width / 2, getLayoutParams().width / 2, paint);
        }
    }

    public void setRate(double rate) {
        if (!isAuto) {
            this.rate = rate;
            invalidate();
        }
    }

    public void autoPlay() {
        isAuto = true;
        // Checking for a pending message stops repeated calls from starting a second loop, which
        // would double the update rate.
        if (!mHandler.hasMessages(MSG_AUTO_PLAY)) {
            mHandler.sendEmptyMessage(MSG_AUTO_PLAY);
        }
    }

    public void stopPlay() {
        isAuto = false;
        // Clearing isAuto first lets setRate work again at once. The stop message then zeroes the
        // level and drops any queued auto message.
        mHandler.sendEmptyMessage(MSG_STOP_PLAY);
    }
}
