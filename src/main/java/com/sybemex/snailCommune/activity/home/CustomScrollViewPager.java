/*
 * A ViewPager whose swiping can be switched off at run time. One flag gates both touch entry
 * points, so turning it off stops the pager from handling drags and from taking them away from its
 * child views.
 */
package com.sybemex.snailCommune.activity.home;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomScrollViewPager extends ViewPager {
    /**
     * Starts true, so the pager behaves as a normal ViewPager until setCanScroll(false) is called.
     */
    private boolean isCanScroll = true;

    public CustomScrollViewPager(Context context) {
        super(context);
    }

    public CustomScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        if(isCanScroll!=canScroll){
            isCanScroll = canScroll;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When scrolling is off, the method skips the superclass and returns false, so the pager
        // does not consume the touch.
        if(isCanScroll){
            try {
             return super.onTouchEvent(ev);
            }catch (IllegalArgumentException e){
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here while scrolling is off lets child views keep every touch, because
        // the pager never intercepts a drag.
        if(isCanScroll){
            try {
             return super.onInterceptTouchEvent(ev);
            }catch (IllegalArgumentException e){
                e.printStackTrace();
            }
        }
        return false;
    }
}
