/*
 * Robolectric tests for setting a number or pattern lock. Each test taps a cell of
 * PasswordGridFragment's style grid, takes the intent it starts for a result, and builds
 * ChangePasswordActivity from it, so the extras chosen by the grid reach the activity. An entry is
 * made twice, first entered and then confirmed, and each step ends with the right footer button.
 * The results are read straight from the app's default preferences file. Helpers find keypad
 * buttons by their label and draw touch paths across the pattern view.
 */
package com.fennodex.fastapplocker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.fennodex.fastapplocker.lock.PatternView;
import com.vnnewsolutions.applockpro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    @Test
    public void numberStyleFromGridStoresConfirmedPassword() {
        // Position 2: number lock in style 1
        ChangePasswordActivity activity = openFromGrid(2);
        // Colour of style index 1 in lock_style_colors, with 0 as the fallback; the keypad text
        // must use this colour.
        int styleColor = activity.getResources().obtainTypedArray(R.array.lock_style_colors).getColor(1, 0);
        assertEquals(styleColor, key(activity, "1").getCurrentTextColor());

        type(activity, "1234");
        // The first Continue moves on to the confirm step and clears the typed text.
        footerRight(activity).performClick();
        assertEquals("", activity.passwordText.getText());
        type(activity, "1234");
        footerRight(activity).performClick();

        SharedPreferences prefs = prefs(activity);
        assertEquals("1234", prefs.getString(activity.getString(R.string.pref_key_password), null));
        assertEquals(activity.getString(R.string.pref_val_lock_type_password),
                prefs.getString(activity.getString(R.string.pref_key_lock_type), null));
        // The selector type is stored as the style index written as a string, here "1".
        assertEquals("1", prefs.getString(activity.getString(R.string.pref_key_selector_type), null));
        // A confirmed password also turns the lock status on.
        assertTrue(prefs.getBoolean(activity.getString(R.string.pref_key_lock_status), false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void continueOnEmptyEntryShowsEmptyToast() {
        ChangePasswordActivity activity = openFromGrid(0);

        // Continue with nothing typed shows a toast and stays on the first step, as the unchanged
        // button text shows.
        footerRight(activity).performClick();

        assertEquals(activity.getString(R.string.password_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.button_continue), footerRight(activity).getText().toString());
    }

    @Test
    public void differentConfirmationStartsOver() {
        ChangePasswordActivity activity = openFromGrid(0);

        type(activity, "1234");
        footerRight(activity).performClick();
        type(activity, "5678");
        // A confirmation that differs starts over: the heading text comes back, the entry is
        // cleared, and nothing is stored.
        footerRight(activity).performClick();

        assertEquals(activity.getString(R.string.password_change_not_match), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.password_change_head), activity.footerText.getText().toString());
        assertEquals("", activity.passwordText.getText());
        assertEquals(activity.getString(R.string.button_continue), footerRight(activity).getText().toString());
        assertNull(prefs(activity).getString(activity.getString(R.string.pref_key_password), null));
    }

    @Test
    public void patternStyleFromGridStoresConfirmedPattern() {
        // Position 3: pattern lock in style 1
        ChangePasswordActivity activity = openFromGrid(3);

        // Dots 0, 1, 2 across the top row, then 5 and 8 down the right column of the 3 x 3 grid.
        draw(activity.patternView, 0, 1, 2, 5, 8);
        footerRight(activity).performClick();
        assertEquals("", activity.patternView.getPatternString());
        draw(activity.patternView, 0, 1, 2, 5, 8);
        footerRight(activity).performClick();

        SharedPreferences prefs = prefs(activity);
        // The pattern is stored as dot indexes joined by commas, with the grid size "3" stored
        // separately.
        assertEquals("0,1,2,5,8", prefs.getString(activity.getString(R.string.pref_key_pattern), null));
        assertEquals("3", prefs.getString(activity.getString(R.string.pref_key_pattern_size), null));
        assertEquals(activity.getString(R.string.pref_val_lock_type_pattern),
                prefs.getString(activity.getString(R.string.pref_key_lock_type), null));
        assertTrue(activity.isFinishing());
    }

    /** Taps the style grid of the Screen lock tab and opens the activity it starts. */
    private static ChangePasswordActivity openFromGrid(int position) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PasswordGridFragment fragment = new PasswordGridFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = fragment.getView().findViewById(R.id.gdvPassword);
        // Position picks both the lock kind and the style; the clicked child view comes from the
        // grid, which is laid out because the host activity is set up.
        grid.performItemClick(grid.getChildAt(position), position, position);

        // The fragment starts the activity for a result, so the intent comes from that queue and
        // is reused to build the activity.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static SharedPreferences prefs(Context context) {
        // Reads the file by name, not through AppPreferences; the asserts pass only if the app
        // writes to this same file.
        return context.getSharedPreferences("com.fennodex.fastapplocker.prefs.default", Context.MODE_PRIVATE);
    }

    private static Button footerRight(ChangePasswordActivity activity) {
        return activity.findViewById(R.id.lock_footer_b_right);
    }

    private static void type(ChangePasswordActivity activity, String digits) {
        // Each character clicks the key with that label; a digit with no key gives null and fails
        // with an exception.
        for (char c : digits.toCharArray()) {
            key(activity, String.valueOf(c)).performClick();
        }
    }

    private static Button key(ChangePasswordActivity activity, String label) {
        return find(activity.findViewById(R.id.lock_lockview), label);
    }

    /** The pad key with the given label, searched below view. */
    public static Button find(View view, String label) {
        if (view instanceof Button && label.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Moves a finger over the dots of a 3 x 3 grid. */
    public static void draw(PatternView view, int... dots) {
        // One cell per column. A dot d is centred at ((d % 3) + 0.5, (d / 3) + 0.5) cells; with a
        // width of 300, dot 5 is at x 250, y 150. The view must be laid out, since a width of 0
        // puts every point at 0,0.
        float cell = view.getWidth() / 3f;
        long time = SystemClock.uptimeMillis();
        // Runs dots.length + 1 times: DOWN on the first dot, MOVE over the rest, then an extra UP
        // at the last dot's spot, because the index is clamped.
        for (int i = 0; i <= dots.length; i++) {
            int dot = dots[Math.min(i, dots.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Event times go up by 1 ms per step from a shared down time.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i, action, (dot % 3 + 0.5f) * cell, (dot / 3 + 0.5f) * cell, 0));
        }
    }
}
