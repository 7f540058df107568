/*
 * Cancel-button handler for the hide-launcher-icon dialog; it only dismisses, and the switch stays
 * off because the fragment reverted it before showing the dialog.
 */
package com.fennodex.fastapplocker.ui;

import android.app.AlertDialog;
import android.view.View;

class HideIconCancelListener implements View.OnClickListener {
    final SettingsFragment fragment;
    final AlertDialog dialog;
    HideIconCancelListener(SettingsFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }
    public void onClick(View v) {
        dialog.dismiss();
    }
}
