/*
 * ViewPager whose paging by swipe can be turned off with setScanScroll(false); pages then change
 * only through setCurrentItem.
 */
package com.mivitia.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {
    /**
     * True by default, so the pager pages by swipe until this is turned off.
     */
    private boolean scanScroll = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean scanScroll) {
        this.scanScroll = scanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With swiping off, the pager never claims a gesture from its children and super is not
        // called, so no drag begins.
        return scanScroll && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returns false, so touches that reach the pager itself go unhandled and cannot move the
        // pages.
        return scanScroll && super.onTouchEvent(ev);
    }
}
