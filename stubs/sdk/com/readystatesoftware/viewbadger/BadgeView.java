package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for android-viewbadger (not served by a registry here): a small red rounded
 * count label that sits in a corner of the FrameLayout it is added to.
 */
public class BadgeView extends TextView {

	public static final int POSITION_TOP_RIGHT = 2;

	public BadgeView(Context context) {
		super(context);
		GradientDrawable background = new GradientDrawable();
		background.setCornerRadius(20);
		background.setColor(Color.RED);
		setBackgroundDrawable(background);
		setTextColor(Color.WHITE);
		setTextSize(11);
		setPadding(8, 0, 8, 0);
		setBadgePosition(POSITION_TOP_RIGHT);
	}

	/**
	 * The position argument is ignored here and the badge always goes top right;
	 * android-viewbadger also places badges in the other corners and the centre.
	 */
	public void setBadgePosition(int position) {
		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
	}
}
