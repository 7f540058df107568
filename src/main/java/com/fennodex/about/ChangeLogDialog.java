/*
 * Shows the change log at most once per installed version code unless forced. show() compares the
 * current version code, as a string, with the one stored in the settings, then stores the current
 * one and builds the dialog. Nothing is kept in memory between calls.
 */
package com.fennodex.about;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import com.fennodex.fastapplocker.util.AppPreferences;
import com.vnnewsolutions.applockpro.R;

/**
 * The change log. Unless forced it shows once per app version: the version it was last shown for
 * is kept in the settings.
 */
public class ChangeLogDialog {
    private final Context context;

    public ChangeLogDialog(Context context) {
        this.context = context;
    }

    public void show(boolean force) {
        AppPreferences prefs = new AppPreferences(context);
        String version = String.valueOf(getVersionCode());
        // Only an exact match with the stored string skips the dialog, so any other stored value
        // lets it show.
        if (!force && version.equals(prefs.getString(R.string.pref_key_changelog_version))) {
            return;
        }
        // Stored before the dialog appears, so the log counts as seen for this version even if the
        // user never taps OK.
        prefs.putString(R.string.pref_key_changelog_version, version).apply();
        new AlertDialog.Builder(context)
                .setTitle(R.string.about_changelog_title)
                .setMessage(R.string.about_changelog_text)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    private int getVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name yields version 0, which is stored and compared as "0".
            return 0;
        }
    }
}
