/*
 * Keeps the typed characters in a StringBuilder and draws them as circles: filled for typed
 * characters, outlined for the remaining places when showPlaces is set, plus an underline cursor
 * at the next place. Every change calls invalidate, so onDraw always matches the buffer.
 */
package com.fennodex.fastapplocker.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows what was typed on the number pad as dots.
 */
public class PasswordTextView extends View {

	private final StringBuilder text = new StringBuilder();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** 0: no limit */
	private int maxLength;
	/** Draws maxLength places, the typed ones filled */
	private boolean showPlaces;
	private boolean cursorVisible;

	public PasswordTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(PasswordView.styleColor(context, 0));
		// Stroke width is 2 dp, used for outlined places and the cursor line.
		paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	public String getText() {
		return text.toString();
	}

	public int getLength() {
		return text.length();
	}

	/** Characters past the maximum length are ignored. */
	public void append(char c) {
		// With maxLength 4 and four characters typed, a fifth append returns here without changing
		// the text.
		if (maxLength > 0 && text.length() >= maxLength) {
			return;
		}
		text.append(c);
		invalidate();
	}

	public void clear() {
		text.setLength(0);
		invalidate();
	}

	/** Ends the entry: the cursor is hidden. */
	public void finish(boolean done) {
		cursorVisible = !done;
		invalidate();
	}

	/** Lock screen: a new entry of the password's length, with dots in the lock style. */
	public void setup(int length, int style) {
		paint.setColor(PasswordView.styleColor(getContext(), style));
		setMaxLength(length, true);
		// setCursorVisible also clears the text, so setup always starts an empty entry.
		setCursorVisible(true);
	}

	public void setMaxLength(int max, boolean showPlaces) {
		maxLength = max;
		this.showPlaces = showPlaces;
		invalidate();
	}

	/** Starts a fresh, empty entry, with or without the cursor. */
	public void setCursorVisible(boolean visible) {
		cursorVisible = visible;
		clear();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Without places, only typed characters are drawn; with places, the count never falls
		// below maxLength.
		int count = showPlaces ? Math.max(maxLength, text.length()) : text.length();
		// With height 60 and width 300: radius 10, step 30, and four places give left = (300 -
		// 120) / 2 + 10 = 100, so centres are at 100, 130, 160 and 190.
		float radius = getHeight() / 6f;
		float step = radius * 3;
		float left = (getWidth() - step * count) / 2f + radius;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			paint.setStyle(i < text.length() ? Paint.Style.FILL : Paint.Style.STROKE);
			canvas.drawCircle(left + i * step, y, radius, paint);
		}
		if (cursorVisible) {
			// The cursor sits under the next empty place, so after two of four characters it is
			// under the third circle.
			float x = left + text.length() * step;
			canvas.drawLine(x - radius, y + 2 * radius, x + radius, y + 2 * radius, paint);
		}
	}
}
