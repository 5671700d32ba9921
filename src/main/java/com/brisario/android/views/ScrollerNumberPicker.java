/*
 * Draws the strings as a vertical wheel where row i sits at center + (i - selected) * unitHeight +
 * offset, so selected and offset together hold the scroll position. Drags feed moveBy directly; on
 * release a fast velocity starts a fling and a slow one calls settle. computeScroll steps either
 * Scroller animation through moveBy, and the settling flag decides whether the animation's end
 * reports endSelect or hands a finished fling to settle. selecting fires whenever the nearest row
 * changes.
 */
package com.brisario.android.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.brisario.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical drum of strings; dragging or flinging moves the rows, and the row that settles in the
 * middle band is the selected one.
 */
public class ScrollerNumberPicker extends View {

	private List<String> dataList = new ArrayList<String>();
	/**
	 * Index of the row nearest the middle; stays in 0..size-1 for a non-empty list and is 0 for an
	 * empty one.
	 */
	private int selected = 0;
	/** Pixels the rows are moved down from the selected row's resting place. */
	private float offset = 0;

	private int normalTextColor;
	private float normalTextSize;
	private int selectedTextColor;
	private float selectedTextSize;
	private float unitHeight;
	private int itemNumber;
	private int lineColor;
	/**
	 * Distance from each edge over which row alpha ramps up from 0; a value of 0 or less turns the
	 * fade off.
	 */
	private float maskHeight;
	private boolean noEmpty;
	private boolean isEnable;

	private Paint textPaint;
	private Paint linePaint;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int minFlingVelocity;
	private float lastY;
	/**
	 * Scroller y read on the previous frame; both animations start at 0, so getCurrY minus this
	 * value is the step to apply.
	 */
	private int lastScrollY;
	private boolean settling = false;

	private OnSelectListener onSelectListener;

	public ScrollerNumberPicker(Context context) {
		super(context);
		init(context, null);
	}

	public ScrollerNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberPicker);
		normalTextColor = a.getColor(R.styleable.NumberPicker_normalTextColor, 0xff000000);
		normalTextSize = a.getDimension(R.styleable.NumberPicker_normalTextSize, 14 * density);
		selectedTextColor = a.getColor(R.styleable.NumberPicker_selecredTextColor, 0xffff0000);
		selectedTextSize = a.getDimension(R.styleable.NumberPicker_selecredTextSize, 22 * density);
		unitHeight = a.getDimension(R.styleable.NumberPicker_unitHight, 32 * density);
		itemNumber = a.getInt(R.styleable.NumberPicker_itemNumber, 7);
		lineColor = a.getColor(R.styleable.NumberPicker_lineColor, 0xffcccccc);
		maskHeight = a.getDimension(R.styleable.NumberPicker_maskHight, 48 * density);
		noEmpty = a.getBoolean(R.styleable.NumberPicker_noEmpty, false);
		isEnable = a.getBoolean(R.styleable.NumberPicker_isEnable, true);
		a.recycle();

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(lineColor);
		linePaint.setStrokeWidth(density);
		scroller = new Scroller(context);
		minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
	}

	public void setData(List<String> list) {
		// A null list becomes an empty one, and a given list is kept by reference, so later edits
		// to it show on the next draw.
		dataList = list != null ? list : new ArrayList<String>();
		if (selected >= dataList.size()) {
			selected = Math.max(0, dataList.size() - 1);
		}
		invalidate();
	}

	/**
	 * Selects a row at once, without animation and without calling the listener.
	 */
	public void setDefault(int index) {
		// Stopping the Scroller and clearing settling keeps a running animation from moving the
		// rows or calling endSelect afterwards.
		scroller.forceFinished(true);
		settling = false;
		offset = 0;
		if (index >= dataList.size()) {
			index = dataList.size() - 1;
		}
		selected = Math.max(0, index);
		invalidate();
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	public String getSelectedText() {
		if (selected < dataList.size()) {
			return dataList.get(selected);
		}
		return "";
	}

	public int getListSize() {
		return dataList.size();
	}

	public int getSelected() {
		return selected;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Default height is itemNumber rows, e.g. 7 rows of 32 dp give 224 dp; only an EXACTLY
		// spec overrides it.
		int height = (int) (itemNumber * unitHeight);
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;

		canvas.drawLine(0, centerY - unitHeight / 2, getWidth(), centerY - unitHeight / 2, linePaint);
		canvas.drawLine(0, centerY + unitHeight / 2, getWidth(), centerY + unitHeight / 2, linePaint);

		for (int i = 0; i < dataList.size(); i++) {
			// With selected 3, offset 10 and unitHeight 32, row 4 lands 42 px below the center.
			float y = centerY + (i - selected) * unitHeight + offset;
			if (y < -unitHeight || y > getHeight() + unitHeight) {
				continue;
			}
			if (Math.abs(y - centerY) < unitHeight / 2) {
				textPaint.setColor(selectedTextColor);
				textPaint.setTextSize(selectedTextSize);
			} else {
				textPaint.setColor(normalTextColor);
				textPaint.setTextSize(normalTextSize);
			}
			// Rows fade out inside the mask band at the top and bottom edges.
			float edge = Math.min(y, getHeight() - y);
			if (maskHeight > 0 && edge < maskHeight) {
				// Alpha scales with the distance to the nearer edge: with maskHeight 48, a row 12
				// px from the top keeps a quarter of it; for rows outside the band, setColor above
				// has already reset alpha.
				int alpha = (int) (Color.alpha(textPaint.getColor()) * Math.max(0, edge) / maskHeight);
				textPaint.setAlpha(alpha);
			}
			Paint.FontMetrics fm = textPaint.getFontMetrics();
			float baseline = y - (fm.ascent + fm.descent) / 2;
			canvas.drawText(dataList.get(i), centerX, baseline, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnable || dataList.size() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			settling = false;
			lastY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			moveBy(event.getY() - lastY);
			lastY = event.getY();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			if (Math.abs(velocity) > minFlingVelocity) {
				lastScrollY = 0;
				// The fling runs from 0 over a wide virtual range; the list ends are enforced by
				// moveBy, not by the Scroller bounds.
				scroller.fling(0, 0, 0, velocity, 0, 0, -1000000, 1000000);
				invalidate();
			} else {
				settle();
			}
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			boolean moved = moveBy(y - lastScrollY);
			lastScrollY = y;
			// A fling that hits a list end is stopped at once; a snap-back is left to finish.
			if (!moved && !settling) {
				scroller.forceFinished(true);
			}
			if (scroller.isFinished()) {
				// After a snap-back, offset is forced to 0 to drop the fraction lost by rounding
				// in settle, then endSelect reports; after a fling, settle takes over.
				if (settling) {
					settling = false;
					offset = 0;
					endSelect();
				} else {
					settle();
				}
			}
			invalidate();
		}
	}

	/**
	 * Moves the rows by dy pixels, keeping the selected row the one nearest the middle; returns
	 * false when an end of the list stops the move.
	 */
	private boolean moveBy(float dy) {
		int oldSelected = selected;
		offset += dy;
		// Each pass moves one row and one unitHeight, keeping offset within half a unit: with
		// unitHeight 32, offset 40 becomes selected-1 with offset 8.
		while (offset > unitHeight / 2 && selected > 0) {
			selected--;
			offset -= unitHeight;
		}
		while (offset < -unitHeight / 2 && selected < dataList.size() - 1) {
			selected++;
			offset += unitHeight;
		}
		boolean moved = true;
		// At the ends offset is clamped to 0, so the first row cannot be pulled below the middle
		// nor the last row above it.
		if (selected == 0 && offset > 0) {
			offset = 0;
			moved = false;
		}
		if (selected == dataList.size() - 1 && offset < 0) {
			offset = 0;
			moved = false;
		}
		// selecting fires at most once per call, with the final row, even when a large dy crossed
		// several rows.
		if (selected != oldSelected && onSelectListener != null) {
			onSelectListener.selecting(selected, getSelectedText());
		}
		return moved;
	}

	/**
	 * Animates the nearest row into the middle band, then reports the selection.
	 */
	private void settle() {
		if (noEmpty) {
			skipEmpty();
		}
		if (Math.round(offset) == 0) {
			offset = 0;
			invalidate();
			endSelect();
			return;
		}
		settling = true;
		lastScrollY = 0;
		// Moving by -offset over 200 ms returns the row to rest; offset 12 animates a 12 px move
		// upward.
		scroller.startScroll(0, 0, 0, Math.round(-offset), 200);
		invalidate();
	}

	/**
	 * With noEmpty set, moves the selection off an empty row to the nearest row with text.
	 */
	private void skipEmpty() {
		if (getSelectedText().trim().length() > 0) {
			return;
		}
		// Searches outward, checking the row above before the row below at each distance; if every
		// row is blank, nothing changes.
		for (int d = 1; d < dataList.size(); d++) {
			int[] candidates = { selected - d, selected + d };
			for (int index : candidates) {
				if (index >= 0 && index < dataList.size() && dataList.get(index).trim().length() > 0) {
					// Shifting offset by the same number of rows keeps everything still on screen,
					// so settle then animates to the new row.
					offset += (index - selected) * unitHeight;
					selected = index;
					return;
				}
			}
		}
	}

	private void endSelect() {
		if (onSelectListener != null) {
			onSelectListener.endSelect(selected, getSelectedText());
		}
	}

	public interface OnSelectListener {
		/**
		 * Called once the rows have settled on a row.
		 */
		void endSelect(int id, String text);

		/**
		 * Called while the rows move, each time another row enters the middle band.
		 */
		void selecting(int id, String text);
	}
}
