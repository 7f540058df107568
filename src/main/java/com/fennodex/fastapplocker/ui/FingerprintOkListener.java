/*
 * OK-button handler for the enable-fingerprint dialog. When the fragment holds a fingerprint
 * object, it starts finger registration with the fragment's registerListener, then dismisses the
 * dialog either way.
 */
package com.fennodex.fastapplocker.ui;

import android.app.AlertDialog;
import android.view.View;

class FingerprintOkListener implements View.OnClickListener {
    final SettingsFragment fragment;
    final AlertDialog dialog;

    FingerprintOkListener(SettingsFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (fragment.fingerprint != null)
            fragment.fingerprint.registerFinger(fragment.getActivity(), fragment.registerListener);
        dialog.dismiss();
    }
}
