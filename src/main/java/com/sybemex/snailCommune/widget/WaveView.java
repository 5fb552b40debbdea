/*
 * Fills the view with a sine-shaped area drawn as one vertical line per pixel column, rising from
 * the bottom edge. A thread started by start() keeps advancing the phase angle that onDraw reads.
 * stop() ends that loop by clearing isRun, which the loop checks on each pass. Amplitude A,
 * baseline k and factor ω shape the curve, and setA and setK clamp against the current view
 * height.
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

public class WaveView extends View implements Runnable {
    private Paint paint = new Paint();
    private int width;// 宽
    private int height;// 高
    private boolean isRun = false;// 是否在运行
    private float angle = 0;// y轴偏移角度
    private double A = 10;// 振幅
    private double k = 30;// y轴偏移量
    private float speed = 1;// 偏移速度
    private double ω = 1;// 角速度

    public WaveView(Context context) {
        super(context);
        init();
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public double getA() {
        return A;
    }

    public void setA(double a) {
        if (a > 0.0) {// 必须大于0
            // getHeight() is 0 before layout, so a positive value set that early becomes 0; with a
            // height of 300 the cap is 150.
            A = a > getHeight() / 2 ? getHeight() / 2 : a;// 最大振幅不能超过画布的一半，否则会有一部分波形显示不到

        }
    }

    public double getK() {
        return k;
    }

    public void setK(double k) {
        if (k >= 0) {// 不能小于0
            this.k = k > getHeight() ? getHeight() : k;
        }
    }

    public double getΩ() {
        return ω;
    }

    public void setΩ(double ω) {
        this.ω = ω > 0 ? ω : 1;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /**
     * Overrides the field initialisers, so k starts at 100 and speed at 0.6 regardless of the
     * declarations.
     */
    private void init() {
        paint.setColor(Color.rgb(205, 243, 246));
        angle = 0;
        A = 10;
        k = 100;
        speed = (float) 0.6;
        ω = 2;
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        height = getHeight();
        width = getWidth();
        for (int x = 0; x < width; x++) {
            double y = 0;// y坐标
            if (isRun) {
                // x plus angle is in degrees and is scaled by ω before sin; with ω 2, one period
                // spans 180 columns, and with A 10 and k 100 the fill height ranges from 90 to 110
                // px.
                y = A * Math.sin((x + angle) * Math.PI / 180 * ω) + k;// 转弧度
            }
            // While stopped, y stays 0, so each line has zero length and no wave shows.
            canvas.drawLine(x, height, x, (float) (height - y), paint);
        }
    }

    @Override
    public void run() {
        while (isRun) {
            angle += speed;
            // Wrapping keeps angle within one turn; at speed 0.6, one full cycle takes 600 steps
            // of at least 1 ms each.
            if (angle >= 360) {
                angle = 0;
            }
            try {
                Thread.sleep(1);// 延时时间，决定速度
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void start() {
        isRun = true;
        new Thread(this).start();
    }

    public void stop() {
        isRun = false;
        angle = 0;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }
}
