/*
 * Click handler for a storage dialog button: it dismisses the given dialog, then finishes the
 * given ManageStorageActivity, so both close in one tap.
 */
package com.fennodex.fastapplocker.ui;

import android.app.AlertDialog;
import android.view.View;

class CloseStorageDialogListener implements View.OnClickListener {

    final ManageStorageActivity activity;
    final AlertDialog dialog;

    CloseStorageDialogListener(ManageStorageActivity activity,
                               final AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.finish();
    }

}
