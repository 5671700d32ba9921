package com.brisario.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView for use inside a scrolling page: it measures all its rows and does not scroll itself.
 */
public class MyScrollListView extends ListView {

	public MyScrollListView(Context context) {
		super(context);
	}

	public MyScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size must fit beside the mode bits; shifting right by 2 gives the largest legal
		// size, so every row is measured.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
