/*
 * OK-button handler for the device-admin notice built by SettingsFragment.createDeviceAdminDialog;
 * a click only dismisses that dialog and changes no setting.
 */
package com.fennodex.fastapplocker.ui;

import android.app.AlertDialog;
import android.view.View;

class AdminDialogDismissListener implements View.OnClickListener {
    final SettingsFragment fragment;
    final AlertDialog dialog;
    AdminDialogDismissListener(SettingsFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
