/*
 * Lays out five VoiceWaveItem bars in a row, centered vertically, with heights taken from a fixed
 * ratio table so the middle bar is tallest. Measuring writes each bar's size into its layout
 * params, and both onLayout and the bars' own drawing read those params back. Rate and auto-play
 * calls go to every bar, and rates are ignored while auto play is on.
 */
package com.sybemex.snailCommune.widget.VoiceWaveView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class VoiceWaveView extends ViewGroup {
    Context mContext;
    /**
     * One child is created per entry, and onMeasure indexes this array by child position, so the
     * child count must not exceed its length.
     */
    private float[] itemHeightRatio = {0.38f, 0.85f, 1f, 0.85f, 0.38f};
    private boolean isAuto = false;

    public VoiceWaveView(Context context) {
        this(context, null);
    }

    public VoiceWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        for (int i = 0; i < itemHeightRatio.length; i++) {
            VoiceWaveItem item = new VoiceWaveItem(mContext);
            addView(item);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int mWidth = getDefaultSize(0, widthMeasureSpec);
        int mHeight = getDefaultSize(0, heightMeasureSpec);
        int mCount = getChildCount();

        for (int i = 0; i < mCount; i++) {
            View view = getChildAt(i);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = (int) ((float) mHeight * itemHeightRatio[i]);
            // Widths use a 45-unit grid: five bars of 5 units plus ten gaps of 2 units fill 45.
            // For a width of 450, each bar is 50 px wide.
            params.width = mWidth * 5 / 45;
            view.setLayoutParams(params);
        }

        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        int childMargin = getMeasuredWidth() * 2 / 45;

        for (int i = 0; i < getChildCount(); i++) {
            // A gap goes before and after each bar. With width 450 the gap is 20, so the first bar
            // spans 20 to 70 and the second starts at 90.
            left += childMargin;
            View child = getChildAt(i);
            int childHegith = child.getLayoutParams().height;
            int childWidth = child.getLayoutParams().width;
            child.layout(left, (getMeasuredHeight() - childHegith) / 2, left + childWidth, (getMeasuredHeight() + childHegith) / 2);
            left = left + childWidth + childMargin;
        }
    }

    /**
     * 实时显示声音
     */
    public void setRate(double rate) {
        if (!isAuto) {
            for (int i = 0; i < getChildCount(); i++) {
                VoiceWaveItem view = (VoiceWaveItem) getChildAt(i);
                // Only the middle bar (index 2 of 5) gets the exact rate. The others get a random
                // share of up to 1.2 times it, capped at 1 so their fill never passes the top.
                if (i == getChildCount() / 2) {
                    view.setRate(rate);
                } else {
                    view.setRate(Math.min(Math.random() * rate * 1.2, 1));
                }
            }
        }
    }

    public void autoPlay() {
        isAuto = true;
        for (int i = 0; i < getChildCount(); i++) {
            VoiceWaveItem view = (VoiceWaveItem) getChildAt(i);
            view.autoPlay();
        }
    }

    public void stopPlay() {
        isAuto = false;
        for (int i = 0; i < getChildCount(); i++) {
            VoiceWaveItem view = (VoiceWaveItem) getChildAt(i);
            view.stopPlay();
        }
    }
}
