/*
 * Builds the keypad in code: four horizontal rows of equal-width buttons inside this vertical
 * layout, all sharing one click handler that maps the clicked button to a PasswordListener call.
 * Digit keys send their current label, so relabelling by setRandomPasswordKey changes what each
 * key sends. Colour, button order, OK visibility and haptics are set after construction.
 */
package com.fennodex.fastapplocker.lock;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.vnnewsolutions.applockpro.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The number pad: digit keys 1-9 in three rows, then clear, 0 and OK. Each key calls the listener.
 */
public class PasswordView extends LinearLayout implements View.OnClickListener {

	/**
	 * Index i holds the key created for digit i; index 0 is the middle key of the bottom row.
	 */
	private final Button[] digitKeys = new Button[10];
	private final Button clearKey;
	private final Button okKey;
	private final LinearLayout bottomRow;
	private PasswordListener listener;
	private boolean tactileFeedback;

	public PasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LinearLayout row = null;
		for (int i = 1; i <= 9; i++) {
			// i = 1, 4 and 7 start a new row, giving the rows 1-3, 4-6 and 7-9.
			if (i % 3 == 1) {
				row = addRow();
			}
			digitKeys[i] = addKey(row, String.valueOf(i));
		}
		bottomRow = addRow();
		clearKey = addKey(bottomRow, context.getString(R.string.lock_key_clear));
		digitKeys[0] = addKey(bottomRow, "0");
		okKey = addKey(bottomRow, context.getString(R.string.lock_key_ok));
	}

	private LinearLayout addRow() {
		LinearLayout row = new LinearLayout(getContext());
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return row;
	}

	private Button addKey(LinearLayout row, String label) {
		Button key = new Button(getContext());
		key.setText(label);
		key.setOnClickListener(this);
		// Width 0 with weight 1 splits each row equally among its keys.
		row.addView(key, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		return key;
	}

	/** The colour of a lock style (the style grid's index). */
	static int styleColor(Context context, int style) {
		// Math.abs and the modulo keep any style inside the array: with 8 colours, style -3 and
		// style 11 both map to entry 3; an entry with no value gives Color.GRAY.
		TypedArray colors = context.getResources().obtainTypedArray(R.array.lock_style_colors);
		int color = colors.getColor(Math.abs(style) % colors.length(), Color.GRAY);
		colors.recycle();
		return color;
	}

	@Override
	public void onClick(View v) {
		// Haptic feedback happens even when no listener is set.
		if (tactileFeedback) {
			v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		}
		if (listener == null) {
			return;
		}
		if (v == clearKey) {
			listener.onClear();
		} else if (v == okKey) {
			listener.onComplete();
		} else {
			// Any other button is a digit key, and its label, not its position, is what gets sent.
			listener.onCharEntered(((Button) v).getText().toString());
		}
	}

	public void setListener(PasswordListener listener) {
		this.listener = listener;
	}

	public void setOkButtonVisibility(int visibility) {
		okKey.setVisibility(visibility);
	}

	/** Random: the digits are shuffled over the keys; otherwise each key shows its own digit. */
	public void setRandomPasswordKey(boolean random) {
		List<String> digits = new ArrayList<String>();
		for (int i = 0; i < 10; i++) {
			digits.add(String.valueOf(i));
		}
		if (random) {
			// Without random, digitKeys[i] shows i again, which undoes an earlier shuffle.
			Collections.shuffle(digits);
		}
		// After a shuffle, digitKeys[1] may read 7, and pressing it then sends 7.
		for (int i = 0; i < 10; i++) {
			digitKeys[i].setText(digits.get(i));
		}
	}

	public void setTactileFeedbackEnabled(boolean enabled) {
		tactileFeedback = enabled;
	}

	/** Switched: OK on the left of 0 and clear on the right; otherwise the other way round. */
	public void setSwitchButtons(boolean switched) {
		// All three keys are re-added so 0 stays in the middle; each key keeps the weighted layout
		// parameters it got in addKey.
		bottomRow.removeAllViews();
		bottomRow.addView(switched ? okKey : clearKey);
		bottomRow.addView(digitKeys[0]);
		bottomRow.addView(switched ? clearKey : okKey);
	}

	/** Colours the keys in the given lock style. */
	public void setButtonStyle(int style) {
		int color = styleColor(getContext(), style);
		for (Button key : digitKeys) {
			key.setTextColor(color);
		}
		clearKey.setTextColor(color);
		okKey.setTextColor(color);
	}
}
