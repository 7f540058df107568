/*
 * Cancel button handler for DialogFactory's share dialog, which ignores the back key; a click just
 * dismisses it.
 */
package com.fennodex.fastapplocker.ui;

import android.app.AlertDialog;
import android.view.View;

final class DismissShareDialogListener implements View.OnClickListener {

    final AlertDialog dialog;

    DismissShareDialogListener(final AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
