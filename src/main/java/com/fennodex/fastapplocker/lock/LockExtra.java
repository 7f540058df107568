/*
 * Built by reading each stored setting with its resource default; fields the constructor does not
 * set (flags, passwordTextStyle and the animation fields) start at 0 or false until a caller sets
 * them. Being Serializable lets the whole object travel in one intent extra to LockService.
 */
package com.fennodex.fastapplocker.lock;

import android.content.Context;

import com.fennodex.fastapplocker.util.AppPreferences;
import com.vnnewsolutions.applockpro.R;

import java.io.Serializable;

/**
 * The lock screen's options, passed as LockService.EXTRA_OPTIONS. new LockExtra(context) loads the
 * stored settings; callers then change the fields they need.
 */
public class LockExtra implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 1: number lock, 2: pattern lock */
	public int mode;
	/**
	 * Not read from the settings; it is 0 unless a caller sets it.
	 */
	public int flags;
	/** The style picked in the style grid */
	public int selectorType;
	public String password;
	public String pattern;
	public int patternSize;
	/** The password is followed by the current hour and minute */
	public boolean useTime;
	public String background;
	/** Background overlay opacity in percent */
	public int overlayAlpha;
	public String orientation;
	/** The Settings switch that keeps the lock over the recent apps key */
	public boolean hideOnHome;
	public int unlockToast;
	public boolean showAppName;
	public String footerMessage;
	public boolean preloadEnabled;
	public boolean randomKeys;
	public boolean tactileFeedback;
	public int passwordTextStyle;
	public boolean invisiblePattern;
	/** 0 means no animation */
	public int showAnimationRes;
	public int showAnimationDuration;
	public int hideAnimationRes;
	public int hideAnimationDuration;

	public LockExtra(Context context) {
		AppPreferences prefs = new AppPreferences(context);
		String patternType = context.getString(R.string.pref_val_lock_type_pattern);
		// Any stored lock type other than the pattern value, including none, gives number lock.
		mode = patternType.equals(prefs.getString(R.string.pref_key_lock_type)) ? 2 : 1;
		// The default is passed as a string resource, so AppPreferences converts it to the int.
		selectorType = prefs.getInt(R.string.pref_key_selector_type, R.string.pref_def_selector_type);
		password = prefs.getString(R.string.pref_key_password);
		pattern = prefs.getString(R.string.pref_key_pattern);
		patternSize = prefs.getInt(R.string.pref_key_pattern_size, R.string.pref_def_pattern_size);
		useTime = prefs.getBoolean(R.string.pref_key_time_password, R.bool.pref_def_time_password);
		background = prefs.getString(R.string.pref_key_background, R.string.pref_val_bg_default);
		overlayAlpha = prefs.getInt(R.string.pref_key_background_black_alpha, R.string.pref_def_background_overlay);
		orientation = prefs.getString(R.string.pref_key_orientation, R.string.pref_def_orientation);
		// Read from the recent-key setting, so this field holds that switch's value.
		hideOnHome = prefs.getBoolean(R.string.pref_key_prevent_hide_locker_by_recent_key, R.bool.pref_def_prevent_hide_locker_by_recent_key);
		// Stored as 0 or 1 rather than a boolean; 1 means the unlock toast is on.
		unlockToast = prefs.getBoolean(R.string.pref_key_unlock_toast, R.bool.pref_def_unlock_toast) ? 1 : 0;
		showAppName = prefs.getBoolean(R.string.pref_key_show_app_name, R.bool.pref_def_show_app_name);
		footerMessage = prefs.getString(R.string.pref_key_footer_message, R.string.pref_def_footer_message);
		// Loaded from the fingerprint setting.
		preloadEnabled = prefs.getBoolean(R.string.pref_key_finger_print, R.bool.pref_def_finger_print);
		randomKeys = prefs.getBoolean(R.string.pref_key_random_keys, R.bool.pref_def_random_keys);
		tactileFeedback = prefs.getBoolean(R.string.pref_key_tactile_feedback, R.bool.pref_def_tactile_feedback);
		invisiblePattern = prefs.getBoolean(R.string.pref_key_invisible_pattern, R.bool.pref_def_invisible_pattern);
	}
}
