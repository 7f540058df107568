/*
 * Cancel button handler for DialogFactory's forgot-password dialog; a click only dismisses the
 * dialog it was built with.
 */
package com.fennodex.fastapplocker.ui;

import android.app.AlertDialog;
import android.view.View;

final class DismissForgotDialogListener implements View.OnClickListener {

    final AlertDialog dialog;

    DismissForgotDialogListener(final AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
