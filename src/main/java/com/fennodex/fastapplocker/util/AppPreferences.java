/*
 * Wraps two private SharedPreferences files: the settings file, whose keys and defaults are
 * resolved from resource ids on every call, and the store of protected packages, reached only
 * through static helpers. Writes go through one lazily made editor that putString and putStringRes
 * fill and save commits, so a run of puts lands together. The static helpers need no instance.
 */
package com.fennodex.fastapplocker.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.vnnewsolutions.applockpro.R;

import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The app's settings file, read and written through resource ids for keys and defaults, and the
 * separate store of protected packages (each package name a boolean key, true).
 */
public class AppPreferences {
    public static final String PREFS_NAME = "com.fennodex.fastapplocker.prefs.default";
    static final String APPS_PREFS_NAME = "com.fennodex.fastapplocker.prefs.apps";
    /**
     * Must match the activity-alias in the manifest, since setLauncherIconHidden builds its
     * ComponentName from this class name within the app's package.
     */
    static final String LAUNCHER_ALIAS = "com.fennodex.fastapplocker.ui.MainActivityAlias";

    private final Context context;
    private final SharedPreferences prefs;
    /**
     * Made on first write and never reset, so every put from this instance gathers in the same
     * editor until save commits it.
     */
    private SharedPreferences.Editor editor;

    public AppPreferences(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The store of protected packages. */
    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(APPS_PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Only entries whose value is Boolean true count; a package stored as false, or with a
     * non-boolean value, is left out. A new set is built on each call.
     */
    public static Set<String> getSelectedPackages(Context context) {
        Set<String> packages = new HashSet<String>();
        for (Map.Entry<String, ?> entry : getSharedPreferences(context).getAll().entrySet()) {
            if (Boolean.TRUE.equals(entry.getValue())) {
                packages.add(entry.getKey());
            }
        }
        return packages;
    }

    public static void commit(SharedPreferences.Editor editor) {
        editor.commit();
    }

    /** Six random digits, so the code can be typed on the lock screen's number pad. */
    public static String generateRecoveryCode(Context context) {
        // nextInt(900000) gives 0 to 899999, so the sum runs from 100000 to 999999: always six
        // digits, never a leading zero, e.g. 0 gives "100000".
        return String.valueOf(100000 + new SecureRandom().nextInt(900000));
    }

    /** Disables (hidden) or enables the launcher entry, the activity-alias of MainActivity. */
    public static void setLauncherIconHidden(Context context, boolean hidden) {
        int state = hidden ? PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                : PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
        // DONT_KILL_APP keeps the app's process running while the component state changes.
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, LAUNCHER_ALIAS),
                state, PackageManager.DONT_KILL_APP);
    }

    public boolean getBoolean(int keyRes, int defBoolRes) {
        return prefs.getBoolean(context.getString(keyRes), context.getResources().getBoolean(defBoolRes));
    }

    public String getString(int keyRes) {
        // Null when the key was never stored, which needsPasswordSetup treats like an empty value.
        return prefs.getString(context.getString(keyRes), null);
    }

    public String getString(int keyRes, int defStringRes) {
        return prefs.getString(context.getString(keyRes), context.getString(defStringRes));
    }

    /** The value is stored as a string, e.g. the opacity percent "75". */
    public int getInt(int keyRes, int defStringRes) {
        // Throws NumberFormatException when the stored or default string is not a whole number.
        return Integer.parseInt(getString(keyRes, defStringRes));
    }

    /**
     * Nothing reaches the file until save, or a commit on the returned editor, runs.
     */
    public SharedPreferences.Editor putString(int keyRes, String value) {
        return editor().putString(context.getString(keyRes), value);
    }

    public SharedPreferences.Editor putStringRes(int keyRes, int valueRes) {
        return putString(keyRes, context.getString(valueRes));
    }

    public void save() {
        editor().commit();
    }

    /** True while neither a password nor a pattern is stored: no lock can be shown yet. */
    public boolean needsPasswordSetup() {
        return TextUtils.isEmpty(getString(R.string.pref_key_password))
                && TextUtils.isEmpty(getString(R.string.pref_key_pattern));
    }

    private SharedPreferences.Editor editor() {
        if (editor == null) {
            editor = prefs.edit();
        }
        return editor;
    }
}
