package com.brisario.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.Gallery;

/**
 * Banner gallery; while auto-move is on it scrolls to the next item every few seconds.
 */
public class BannerGallery extends Gallery {

	private static final int MOVE_DELAY = 4000;

	private boolean autoMove = false;

	private Runnable moveRunnable = new Runnable() {

		@Override
		public void run() {
			if (autoMove) {
				// Gallery lays out the next item only once part of it is on screen, so the row is
				// moved by one pixel before the animated move to the next item.
				onScroll(null, null, 1, 0);
				if (!onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT))) {
					// When the key move is not handled, the selection is set one item on directly.
					setSelection(getSelectedItemPosition() + 1);
				}
				// The runnable posts itself again, so it runs until autoMove is false or the
				// callbacks are removed.
				postDelayed(this, MOVE_DELAY);
			}
		}
	};

	public BannerGallery(Context context) {
		super(context);
	}

	public BannerGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Starts or stops the automatic move; calling it again never starts a second timer.
	 */
	public void setAutoMove(boolean autoMove) {
		this.autoMove = autoMove;
		removeCallbacks(moveRunnable);
		if (autoMove) {
			postDelayed(moveRunnable, MOVE_DELAY);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (autoMove) {
			// The runnable is removed before it is posted again, so attaching twice does not start
			// a second timer.
			removeCallbacks(moveRunnable);
			postDelayed(moveRunnable, MOVE_DELAY);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the timer, so a detached view stops posting and the message queue stops holding
		// it.
		removeCallbacks(moveRunnable);
		super.onDetachedFromWindow();
	}
}
