/*
 * Click handler for a share dialog's positive button, built with the dialog's text field, a
 * context and the dialog. On click it puts the field's current text into a plain-text ACTION_SEND
 * intent, wraps that in a system chooser titled with the share string, starts it and dismisses the
 * dialog.
 */
package com.fennodex.fastapplocker.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.vnnewsolutions.applockpro.R;

/**
 * OK button of the share dialog. It sends the typed text through the chooser and closes the dialog.
 */
final class ShareConfirmListener implements View.OnClickListener {

    final EditText input;
    final Context context;
    final AlertDialog dialog;

    ShareConfirmListener(EditText input, Context context, AlertDialog dialog) {
        this.input = input;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The text is read at click time, so edits made in the dialog are included; an empty field
        // sends an empty string.
        intent.putExtra(Intent.EXTRA_TEXT, input.getText().toString());
        Intent chooser = Intent.createChooser(intent, context.getString(R.string.fragment_more_share));
        // NEW_TASK is required when context is not an activity.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
        // Dismissal comes after startActivity, so if starting the chooser throws, the dialog stays
        // open.
        dialog.dismiss();
    }

}
