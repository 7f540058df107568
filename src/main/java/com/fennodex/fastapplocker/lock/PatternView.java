/*
 * Collects a touch path into an ordered list of dot indexes and draws it. A touch down cancels any
 * pending reset and clears the old pattern, moves add dots, and lifting the finger reports a
 * non-empty pattern to the listener. The view implements Runnable so that delayed resets can be
 * posted to its own message queue and cancelled there; delay combines such a reset with turning
 * input off. Drawn dots and lines turn red in Wrong mode.
 */
package com.fennodex.fastapplocker.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A square grid of size x size dots to draw a pattern on. The pattern is the list of dots touched,
 * each once, from finger down to finger up; a dot's index is row * size + column.
 */
public class PatternView extends View implements Runnable {

	/**
	 * Insertion order is drawing order, and addDot keeps the entries unique.
	 */
	private final List<Integer> pattern = new ArrayList<Integer>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int size = 3;
	private int color;
	/**
	 * clearPattern sets this back to Correct, so a Wrong display lasts only until the next clear.
	 */
	private DisplayMode displayMode = DisplayMode.Correct;
	private PatternListener listener;
	private boolean tactileFeedback;
	private boolean inVisibleMode;
	private boolean inputEnabled = true;

	public PatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		color = PasswordView.styleColor(context, 0);
		paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
	}

	public void setOnPatternListener(PatternListener listener) {
		this.listener = listener;
	}

	public void setTactileFeedbackEnabled(boolean enabled) {
		tactileFeedback = enabled;
	}

	/** In-visible mode: the drawn path is not shown. */
	public void setInVisibleMode(boolean inVisible) {
		inVisibleMode = inVisible;
		invalidate();
	}

	/** Dots per side */
	public void setSize(int size) {
		// Sizes of zero or below are ignored, so the divisions by size in addDot and onDraw never
		// divide by zero.
		if (size > 0) {
			this.size = size;
			clearPattern();
		}
	}

	/** Colours the dots in the given lock style. */
	public void setPatternStyle(int style) {
		color = PasswordView.styleColor(getContext(), style);
		invalidate();
	}

	public void setDisplayMode(DisplayMode mode) {
		displayMode = mode;
		invalidate();
	}

	/** The drawn dots' indexes joined by commas; "" when nothing is drawn. */
	public String getPatternString() {
		return TextUtils.join(",", pattern);
	}

	public void clearPattern() {
		pattern.clear();
		displayMode = DisplayMode.Correct;
		invalidate();
	}

	public void enablePattern() {
		inputEnabled = true;
	}

	/** Clears the pattern and takes input again. */
	public void reset() {
		// Removing a queued run first keeps a pending reset from firing after this one.
		removeCallbacks(this);
		clearPattern();
		enablePattern();
	}

	/** Runs reset after ms, unless a new drawing starts before. */
	public void clearPatternWithDelay(long ms) {
		// At most one reset is queued at a time; a new call replaces the earlier delay.
		removeCallbacks(this);
		postDelayed(this, ms);
	}

	/** Takes no input for ms, then resets. */
	public void delay(long ms) {
		// Input stays off until run calls reset, which turns it back on.
		inputEnabled = false;
		clearPatternWithDelay(ms);
	}

	@Override
	public void run() {
		reset();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// The view is always square: the smaller of the two sides, or the width alone when the
		// height is unconstrained.
		int side = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? width : Math.min(width, height);
		setMeasuredDimension(side, side);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!inputEnabled || !isEnabled()) {
			// Returning false while input is off also declines the rest of that gesture.
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A new drawing cancels a queued reset so it cannot wipe the new pattern partway
			// through.
			removeCallbacks(this);
			clearPattern();
			addDot(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			addDot(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_UP:
			// A lift that comes after touching no dot reports nothing.
			if (!pattern.isEmpty() && listener != null) {
				listener.onPatternDetected();
			}
			break;
		}
		return true;
	}

	/** Adds the dot under (x, y) when the point is near its centre and the dot is not drawn yet. */
	private void addDot(float x, float y) {
		// With size 3 and width 300, cell is 100; a touch at (160, 140) gives column 1, row 1 and
		// index 4.
		float cell = getWidth() / (float) size;
		int column = (int) (x / cell);
		int row = (int) (y / cell);
		if (column < 0 || column >= size || row < 0 || row >= size) {
			return;
		}
		float dx = x - (column + 0.5f) * cell;
		float dy = y - (row + 0.5f) * cell;
		Integer index = row * size + column;
		// A hit must be within cell / 3 of the centre, compared squared: for (160, 140) the offset
		// is (10, -10), and 200 <= 10000 / 9 ≈ 1111 adds the dot, while a touch near a cell's
		// corner misses.
		if (dx * dx + dy * dy > cell * cell / 9 || pattern.contains(index)) {
			return;
		}
		pattern.add(index);
		if (tactileFeedback) {
			performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cell = getWidth() / (float) size;
		int drawColor = displayMode == DisplayMode.Wrong ? Color.RED : color;
		paint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < size * size; i++) {
			// In in-visible mode every dot is drawn alike and no lines follow, so the path does
			// not show.
			boolean drawn = !inVisibleMode && pattern.contains(i);
			paint.setColor(drawn ? drawColor : color);
			// Dot i sits at column i % size and row i / size; drawn dots get radius cell / 6, the
			// others cell / 12.
			canvas.drawCircle((i % size + 0.5f) * cell, (i / size + 0.5f) * cell, cell / (drawn ? 6 : 12), paint);
		}
		if (inVisibleMode) {
			return;
		}
		paint.setColor(drawColor);
		// Lines join consecutive dots in drawing order, starting from the second one.
		for (int i = 1; i < pattern.size(); i++) {
			int from = pattern.get(i - 1);
			int to = pattern.get(i);
			canvas.drawLine((from % size + 0.5f) * cell, (from / size + 0.5f) * cell,
					(to % size + 0.5f) * cell, (to / size + 0.5f) * cell, paint);
		}
	}
}
