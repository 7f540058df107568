/*
 * OK handler of the forgot-password dialog. It accepts either the recovery code captured when the
 * dialog was built or the latest reset code mailed by SendCodeClickListener, read from preferences
 * at click time. On a match it closes the dialog, calls LockService.sendForceHide with false and
 * opens ChangePasswordActivity.
 */
package com.fennodex.fastapplocker.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.fennodex.fastapplocker.util.AppPreferences;
import com.fennodex.fastapplocker.lock.LockExtra;
import com.fennodex.fastapplocker.lock.LockService;
import com.vnnewsolutions.applockpro.R;

final class ResetCodeConfirmListener implements View.OnClickListener {

    final EditText input;
    final String recoveryCode;
    final AppPreferences prefs;
    final AlertDialog dialog;
    final Context context;

    ResetCodeConfirmListener(EditText input, String recoveryCode,
                             AppPreferences prefs, AlertDialog dialog,
                             Context context) {
        this.input = input;
        this.recoveryCode = recoveryCode;
        this.prefs = prefs;
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // With no stored recovery code nothing is accepted, not even a correct reset code.
        if (input.getText() != null && recoveryCode != null) {
            String resetCode = prefs.getString(R.string.pref_key_reset_code);
            // Matching is exact and case-sensitive; a null resetCode simply makes the second
            // equals return false.
            if (input.getText().toString().equals(recoveryCode) ||
                    input.getText().toString().equals(resetCode)) {
                dialog.dismiss();
                LockService.sendForceHide(context, false);
                Intent intent = new Intent(context, ChangePasswordActivity.class);
                // NEW_TASK is required because context need not be an Activity, as when the dialog
                // runs as a system window.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                LockExtra extra = new LockExtra(context);
                intent.putExtra(LockService.EXTRA_OPTIONS, extra);
                context.startActivity(intent);
            }
        }
    }

}
