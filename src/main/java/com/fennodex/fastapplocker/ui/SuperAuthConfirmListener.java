/*
 * OK handler of the super forgot-password dialog. If the typed text equals the recovery code
 * captured when the dialog was built, it calls LockService.sendForceHide with false. It then opens
 * ChangePasswordActivity in a new task with a fresh LockExtra.
 */
package com.fennodex.fastapplocker.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.fennodex.fastapplocker.lock.LockExtra;
import com.fennodex.fastapplocker.lock.LockService;

final class SuperAuthConfirmListener implements View.OnClickListener {

    final EditText input;
    final String recoveryCode;
    final Context context;

    SuperAuthConfirmListener(EditText input, String recoveryCode, Context context) {
        this.input = input;
        this.recoveryCode = recoveryCode;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (input.getText() != null && recoveryCode != null) {
            // Only the recovery code counts; the mailed reset code is not checked, and a wrong
            // entry does nothing.
            if (input.getText().toString().equals(recoveryCode)) {
                LockService.sendForceHide(context, false);
                Intent intent = new Intent(context, ChangePasswordActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                LockExtra extra = new LockExtra(context);
                intent.putExtra(LockService.EXTRA_OPTIONS, extra);
                context.startActivity(intent);
            }
        }
    }

}
