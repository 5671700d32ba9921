/*
 * Adds a lock flag that both touch hooks check before anything else; while it is false, the
 * default, every event passes to HackyViewPager unchanged, and setLocked may flip it at any time.
 */
package com.brisario.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pager for zoomable pictures; while locked it neither intercepts nor handles swipes.
 */
public class ImageViewPager extends HackyViewPager {

	private boolean isLocked = false;

	public ImageViewPager(Context context) {
		super(context);
	}

	public ImageViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Not intercepting leaves the gesture with the child views.
		if (isLocked) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (isLocked) {
			return false;
		}
		return super.onTouchEvent(ev);
	}

	public void setLocked(boolean isLocked) {
		this.isLocked = isLocked;
	}
}
