/*
 * Negative-button handler for the dial-number dialog; it cancels the dialog, so the typed number
 * is dropped and nothing is saved.
 */
package com.fennodex.fastapplocker.ui;

import android.content.DialogInterface;

class DialNumberCancelListener implements DialogInterface.OnClickListener {
    final SettingsFragment fragment;
    DialNumberCancelListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
