/*
 * Draws a wave inside a circle. The wave is a column of vertical lines whose heights follow y =
 * A·sin((x + angle)·π/180·ω) + k, and white lines mask everything outside a circle of diameter
 * r/2·2. start sets isRun and spawns a thread whose run loop advances angle by speed about every
 * millisecond. stop clears isRun and resets angle. The setters clamp A and k to the view height
 * and keep ω positive.
 */
package com.sybemex.snailCommune.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * @ClassName: RoundWaveView
 * @Description:水波浪
 */
public class RoundWaveView extends View implements Runnable {
    private Paint paint = new Paint();
    private Paint roundPaint = new Paint();
    private float angle;
    private double A;//振幅
    private double k;//Y轴偏移量
    private float speed;//平移速度
    private double ω;//ω为角频率，控制正弦周期(单位角度) ,单位弧度角度
    private int r;
    private boolean isRun = false;

    public RoundWaveView(Context context) {
        super(context);
        this.init();
    }

    public RoundWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public RoundWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init();
    }

    /**
     * 振幅
     *
     * @return A
     */
    public double getA() {
        return A;
    }

    public void setA(double a) {
        if (a > 0) {
            // The cap is getHeight() / 2 in integer division: a height of 101 caps A at 50. Values
            // of zero or below are ignored and leave A unchanged.
            A = a > this.getHeight() / 2 ? this.getHeight() / 2 : a;
        }
    }

    public double getK() {
        return k;
    }

    public void setK(double k) {
        if (k >= 0) {
            this.k = k > this.getHeight() ? this.getHeight() : k;
        }
    }

    /**
     * y = Asin(ωx + φ) + k
     *
     * @return ω 弧度
     */
    public double getΩ() {
        return ω;
    }

    public void setΩ(double ω) {
        // Zero or negative input falls back to 1 rather than being rejected.
        this.ω = ω > 0 ? ω : 1;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    private void init() {
        this.paint.setColor(Color.rgb(205, 243, 246));
        this.roundPaint.setColor(Color.WHITE);
        this.angle = 0;
        this.A = 10;
        this.k = 100;
        this.speed = 0.6f;
        this.ω = 2;
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 设置透明背景
        setBackgroundDrawable(new ColorDrawable(0));
        // Width plus one is used both as the column count and as the base y of the wave, so a
        // width of 199 gives r = 200 and a circle centred at (100, 100).
        r = this.getWidth() + 1;
        for (int x = 0; x < r; x++) {
            double yCoordinate = 0;
            if (isRun) {
                // x + angle is taken in degrees and scaled by ω. With ω = 2 the period is 180
                // columns. At x = 45 with angle 0, A = 10 and k = 100, sin(90°) = 1 gives a height
                // of 110 above y = r. While stopped the height stays 0, so no wave is drawn.
                yCoordinate = A * Math.sin((x + angle) * Math.PI / 180 * ω) + k;
            }
            // 画波浪线
            canvas.drawLine(x, r, x, (float) (r - yCoordinate), paint);

            // This is the half-chord of the circle at column x, computed with integer r/2. At the
            // centre column of a 200-wide circle it is 100, so the white line below runs from 200
            // to 300.
            float yUpCoord = (float) Math.sqrt(r/2*(r/2) - (x-r/2 ) * (x-r/2));
            canvas.drawLine(x, r + r/2, x, r/2 + yUpCoord, roundPaint);

            // This is the same half-chord negated, so the white line above runs from the top down
            // to the upper edge of the circle. At the centre column that line has zero length.
            float yCoord = (float) (-Math.sqrt(r/2*(r/2)-(x-r/2)*(x-r/2)));
            canvas.drawLine(x, 0, x, r/2 + yCoord, roundPaint);
        }
    }

    @Override
    public void run() {
        while (isRun) {
            angle += speed;
            // At 360 the angle wraps back to 0, keeping it in [0, 360). With speed 0.6 that takes
            // about 600 steps.
            if (angle >= 360) {
                angle = 0;
            }
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Each call starts a new thread running run. The loop ends only when stop clears isRun.
     */
    public void start() {
        isRun = true;
        new Thread(this).start();
    }

    /**
     * The running thread exits after its current sleep, once it sees isRun false. Resetting angle
     * makes the next start begin at phase 0.
     */
    public void stop() {
        isRun = false;
        angle = 0;
    }

    public void setColor(int color) {
        this.paint.setColor(color);
    }

}
