/*
 * Cancel button handler for DialogFactory's super forgot-password dialog; a click dismisses that
 * dialog and does nothing else.
 */
package com.fennodex.fastapplocker.ui;

import android.app.AlertDialog;
import android.view.View;

final class DismissSuperAuthDialogListener implements View.OnClickListener {

    final AlertDialog dialog;

    DismissSuperAuthDialogListener(final AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
