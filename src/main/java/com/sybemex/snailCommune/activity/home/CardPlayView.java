/*
 * Circular ProgressBar that draws a play or stop icon, a ring that shrinks as progress grows while
 * playing, and an elapsed mm:ss label under the circle. A Handler simulates playback: play() sets
 * the starting progress and posts a message, and each message adds one step and reposts until max
 * is reached. Along the way it reports start, ticks and finish to an OnPlayStateChangeListener.
 * setMaxTime converts seconds into steps. onMeasure sets the mRadius that onDraw uses for the
 * icon, ring and label positions.
 */
package com.sybemex.snailCommune.activity.home;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.util.DensityUtil;

/**
 * 说话播放进度条
 */
public class CardPlayView extends ProgressBar {
    private static final int DEFAULT_COLOR_UNREACHED_COLOR = 0xFFFFFFFF;//默认播放圆圈的颜色
    /**
     * Message code for progress ticks; removeMessages with this code cancels any pending tick.
     */
    private static final int MSG_PROGRESS_UPDATE = 0x110;

    private int defaultTotalTime = 60;// 默认总的播放时间
    /**
     * Milliseconds per progress step (10 steps per second); setMaxTime, play(float), the label and
     * the listener times all convert with it.
     */
    private int updateTimeInterval = 100;// 更新播放进度的间隔

    /**
     * Ring stroke width, 5 dp in pixels; it also serves as the inset for the icon and the label.
     */
    protected int mUnReachedProgressBarHeight;
    protected Paint mPaint = new Paint();
    protected int mUnReachedBarColor = DEFAULT_COLOR_UNREACHED_COLOR;
    /**
     * Radius of the inner icon area, computed in onMeasure; it is 0 until the first measure.
     */
    private int mRadius;

    private boolean isPlay = false;// 是否正在播放

    private OnPlayStateChangeListener onPlayStateChangeListener;//播放状态监听器
    Context context;
    RectF rectf;//控件所在的矩形
    StringBuilder builder;
    Rect bounds;

    public CardPlayView(Context context) {
        this(context, null);
    }

    public CardPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    //构造方法

    public CardPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        mUnReachedProgressBarHeight = DensityUtil.dipToPixels(context, 5);
        mPaint.setAntiAlias(true);//打开抗锯齿
        mPaint.setDither(true);//支持抖动，更好的效果
        mPaint.setStrokeCap(Paint.Cap.SQUARE);//线帽
        rectf = new RectF();
        builder = new StringBuilder();
        bounds = new Rect();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.save();
        //当不播放的时候 显示播放的icon 播放的时候 显示停止
        Drawable centerDrawable = null;
        // The icon is picked again on every draw, so an invalidate after isPlay changes swaps play
        // and stop.
        if (!isPlay) {
            centerDrawable = getResources().getDrawable(R.drawable.card_play_icon);
        } else {
            centerDrawable = getResources().getDrawable(R.drawable.card_stop_icon);
        }
        //给中间的icon设置bounds 四个参数分别为LeftTop坐标和RightBottom坐标
        centerDrawable.setBounds(getPaddingLeft() + mUnReachedProgressBarHeight,
                getPaddingTop() + mUnReachedProgressBarHeight,
                getPaddingLeft() + mUnReachedProgressBarHeight + mRadius * 2,
                getPaddingTop() + mUnReachedProgressBarHeight + mRadius * 2);
        // The icon fills a 2*mRadius square inset by padding plus one stroke width, which leaves
        // room for the ring around it.
        centerDrawable.draw(canvas);

        /**
         * 正在播放的时候
         */
        if (isPlay) {
            //重新定位坐标原点
            canvas.translate(
                    getPaddingLeft() + mUnReachedProgressBarHeight / 2,
                    getPaddingTop() + mUnReachedProgressBarHeight / 2);
            //目前的角度
            float sweepAngle = getProgress() * 1.0f / getMax() * 360;
            // sweepAngle is the progress fraction of 360 degrees; e.g. progress 150 of max 600
            // gives 90. The arc then starts at 0 degrees (3 o'clock) and sweeps 270, so the gap
            // grows clockwise from 12 o'clock.
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(mUnReachedBarColor);
            mPaint.setStrokeWidth(mUnReachedProgressBarHeight);
            if (rectf == null) {
                rectf = new RectF();
            }
            rectf.left = 0;
            rectf.top = 0;
            // The stroke is centred on the rect edge. With the origin shifted by half a stroke and
            // the side set to 2*mRadius plus one stroke, the ring's inner edge meets the icon's
            // bounds exactly.
            rectf.right = mRadius * 2 + mUnReachedProgressBarHeight;
            rectf.bottom = mRadius * 2 + mUnReachedProgressBarHeight;
            //画圆圈
            canvas.drawArc(rectf, sweepAngle - 90, 360 - sweepAngle, false, mPaint);
            // The translate is undone so the label below is positioned from the unshifted origin.
            canvas.translate(-getPaddingLeft() - mUnReachedProgressBarHeight / 2,
                    -getPaddingTop() - mUnReachedProgressBarHeight / 2);
        }

        //绘制进度条下面的显示
        if (builder == null) {
            builder = new StringBuilder();
        } else {
            // The builder is reused across frames and cleared here instead of being reallocated on
            // every draw.
            builder.delete(0, builder.length());
        }
        // Steps become whole seconds, e.g. progress 754 gives 754*100/1000 = 75, so minute 1 and
        // second 15 render as "01：15" with a full-width colon.
        int time = getProgress() * updateTimeInterval / 1000;// 获取播放的时间
        int minute = time / 60;
        int second = time % 60;

        //分钟
        if (minute < 10)
            builder.append("0");
        builder.append(minute).append("：");
        //秒
        if (second < 10)
            builder.append("0");
        builder.append(second);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mUnReachedBarColor);
        mPaint.setStrokeWidth(3);
        mPaint.setTextSize(DensityUtil.dipToPixels(context, 15));
        mPaint.setTextAlign(Paint.Align.LEFT);
        if (bounds == null) {
            bounds = new Rect();
        }
        // The measured text width centres the label under the circle's centre, at padding + stroke
        // + mRadius.
        mPaint.getTextBounds(builder.toString(), 0, builder.toString().length(), bounds);
        //显示   canvas.translate(x,y) 相当于重新定位原点（0,0）
        canvas.drawText(
                builder.toString(),
                getPaddingLeft() + mUnReachedProgressBarHeight + mRadius - bounds.width() / 2,
                getPaddingTop() + (mUnReachedProgressBarHeight + mRadius) * 2 + 60, mPaint);

        canvas.restore();
    }


    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (isPlay) {
                // Each message advances exactly one step of updateTimeInterval.
                int progress = getProgress() + 1;//获取进度并且加上 1
                setProgress(progress);

                // At max, playback ends and progress resets to 0. The listener first gets the full
                // length (max 600 gives 60 s), then onFinishPlay(false); stop() passes true
                // instead.
                if (progress >= getMax()) {//说话完毕
                    isPlay = false;
                    mHandler.removeMessages(MSG_PROGRESS_UPDATE);
                    setProgress(0);
                    if (onPlayStateChangeListener != null) {
                        onPlayStateChangeListener.onPlaying(getMax() * updateTimeInterval / 1000);
                        onPlayStateChangeListener.onFinishPlay(false);
                    }
                } else {
                    // The next tick is scheduled before the listener runs.
                    mHandler.sendEmptyMessageDelayed(MSG_PROGRESS_UPDATE, updateTimeInterval);
                    if (onPlayStateChangeListener != null) {
                        // Progress 1 happens only on the first tick after play from 0. Resuming
                        // via play(5.0f) starts at step 50, so the first tick reports onPlaying(5)
                        // instead of onStartPlay.
                        if (progress == 1) {
                            onPlayStateChangeListener.onStartPlay();
                        } else
                            onPlayStateChangeListener.onPlaying(updateTimeInterval * progress / 1000);
                    }
                }
            }
        }
    };

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // getDefaultSize with 0 takes the spec size, or 0 when the spec is unspecified. E.g. width
        // 200, no padding and a 10 px stroke give mRadius 90 and a measured width of 200; an odd
        // inner width loses one pixel to integer division.
        int mWidth = getDefaultSize(0, widthMeasureSpec);
        int mHeight = getDefaultSize(0, heightMeasureSpec);
        mRadius = (mWidth - getPaddingLeft() - getPaddingRight()) / 2 - mUnReachedProgressBarHeight;
        setMeasuredDimension(
                (mRadius + mUnReachedProgressBarHeight) * 2 + getPaddingLeft() + getPaddingRight(),
                mHeight);
    }

    /**
     * 设置播放的总时长
     *
     * @param totalTime
     */
    public void setMaxTime(int totalTime) {
        // Seconds become steps, e.g. 60 s gives a max of 600.
        setMax(totalTime * 1000 / updateTimeInterval);
    }

    /**
     * 判断当前是否正在播放
     *
     * @return true 表示正在播放
     */
    public boolean isPlaying() {
        return isPlay;
    }

    /**
     * 停止播放
     */
    public void stop() {
        isPlay = false;
        if (onPlayStateChangeListener != null) {
            // The listener hears onFinishPlay(true) before pending ticks are removed and progress
            // resets.
            onPlayStateChangeListener.onFinishPlay(true);
        }
        mHandler.removeMessages(MSG_PROGRESS_UPDATE);
        setProgress(0);
    }

    public void play() {
        play(0.0f);
    }

    public void play(float time) {
        isPlay = true;
        // Pending ticks are cleared first, so calling play() again does not start a second tick
        // chain.
        mHandler.removeMessages(MSG_PROGRESS_UPDATE);
        // Seconds become steps, e.g. 12.5 s gives 125. The message sent right after makes the
        // first increment happen at once.
        setProgress((int) (time * 1000 / updateTimeInterval));
        mHandler.sendEmptyMessage(MSG_PROGRESS_UPDATE);
    }

    public OnPlayStateChangeListener getOnPlayStateChangeListener() {
        return onPlayStateChangeListener;
    }

    public void setOnPlayStateChangeListener(OnPlayStateChangeListener onPlayStateChangeListener) {
        this.onPlayStateChangeListener = onPlayStateChangeListener;
    }

    /**
     * 播放状态监听器，默认是停止播放的
     */
    public interface OnPlayStateChangeListener {
        /**
         * 正在播放
         */
        public abstract void onPlaying(int currentTime);

        /**
         * 播放完毕
         */
        public abstract void onFinishPlay(boolean stop);

        /**
         * 开始播放
         */
        public abstract void onStartPlay();
    }

    public void destroy() {
        if (mHandler != null) {
            // A null token removes every pending message and callback on this handler.
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
