/*
 * Builds, without showing, a one-button dialog of the licence text; the caller decides when to
 * show it.
 */
package com.fennodex.about;

import android.app.AlertDialog;
import android.content.Context;

import com.vnnewsolutions.applockpro.R;

/**
 * Lists the open-source licences of the libraries the app uses.
 */
public class LicencesDialog {
    private final Context context;

    public LicencesDialog(Context context) {
        this.context = context;
    }

    /**
     * Unlike ChangeLogDialog.show(), this keeps no state and does not show the dialog.
     */
    public AlertDialog create() {
        return new AlertDialog.Builder(context)
                .setTitle(R.string.about_licences_title)
                .setMessage(R.string.about_licences_text)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
