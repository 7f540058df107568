/*
 * Cancel-button handler for the enable-fingerprint dialog; it turns the fingerprint switch back
 * off and dismisses, so no finger registration is started.
 */
package com.fennodex.fastapplocker.ui;

import android.app.AlertDialog;
import android.view.View;

class FingerprintCancelListener implements View.OnClickListener {
    final SettingsFragment fragment;
    final AlertDialog dialog;

    FingerprintCancelListener(SettingsFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        fragment.fingerPrintPref.setChecked(false);
        dialog.dismiss();
    }
}
