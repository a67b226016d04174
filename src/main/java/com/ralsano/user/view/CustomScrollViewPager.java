/*
 * Both touch entry points check mScanScroll first. When it is false, the pager neither intercepts
 * drags from its children nor handles touches itself, so children still receive them.
 */
package com.ralsano.user.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swipe paging can be switched off with setScanScroll(false); pages can still be
 * changed in code.
 */
public class CustomScrollViewPager extends ViewPager {
    /**
     * Starts true, so swiping works until it is switched off.
     */
    private boolean mScanScroll = true;

    public CustomScrollViewPager(Context context) {
        super(context);
    }

    public CustomScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean scanScroll) {
        mScanScroll = scanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits, so when the flag is off, the base pager never starts tracking a
        // drag.
        return mScanScroll && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mScanScroll && super.onTouchEvent(ev);
    }
}
