/*
 * OK-button handler for the hide-launcher-icon dialog. It turns the switch on, reads that state
 * back, stores it through AppPreferences.setLauncherIconHidden, then dismisses.
 */
package com.fennodex.fastapplocker.ui;

import android.app.AlertDialog;
import android.view.View;

import com.fennodex.fastapplocker.util.AppPreferences;

class HideIconOkListener implements View.OnClickListener {
    final SettingsFragment fragment;
    final AlertDialog dialog;
    HideIconOkListener(SettingsFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }
    public void onClick(View v) {
        fragment.launcherIconPref.setChecked(true);
        // This is read right after setChecked(true), so hidden is true here.
        boolean hidden = fragment.launcherIconPref.isChecked();
        AppPreferences.setLauncherIconHidden(fragment.getActivity(), hidden);
        dialog.dismiss();
    }
}
