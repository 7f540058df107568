package com.fennodex.fastapplocker.ui;

import android.app.AlertDialog;
import android.view.View;

/**
 * Only dismisses the dialog; host is stored but never used.
 */
class DismissOnClickListener implements View.OnClickListener {
    final DiySettingsFragment host;
    final AlertDialog dialog;

    DismissOnClickListener(DiySettingsFragment host, AlertDialog dialog) {
        this.host = host;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
