/*
 * Stops user paging by refusing touch events at both of the points where ViewPager handles them.
 */
package com.pelrevia.navigationgestures.models;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that ignores swipes, so the pages move only through setCurrentItem.
 */
public class JMD_NonSwipeableViewPager extends ViewPager {
    public JMD_NonSwipeableViewPager(Context context) {
        super(context);
    }

    public JMD_NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false here leaves touches to the child pages, so their buttons keep working.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // False means the pager never consumes a drag, even when no child takes the touch.
        return false;
    }
}
