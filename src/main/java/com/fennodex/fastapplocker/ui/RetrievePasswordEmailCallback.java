/*
 * Receives RecoveryEmailSender's result and shows a long toast saying whether the mail was sent.
 */
package com.fennodex.fastapplocker.ui;

import android.widget.Toast;

import com.fennodex.fastapplocker.util.RecoveryEmailSender;
import com.vnnewsolutions.applockpro.R;

/**
 * Toasts whether the recovery mail went. It may come after the screen has closed.
 */
class RetrievePasswordEmailCallback implements RecoveryEmailSender.Callback {

    final RetrievePasswordActivity activity;

    RetrievePasswordEmailCallback(RetrievePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEmailSent(boolean sent) {
        // The application context lets the toast show even when the activity has already finished.
        Toast.makeText(activity.getApplicationContext(), sent ? R.string.mail_sent
                : R.string.mail_not_sent, Toast.LENGTH_LONG).show();
    }

}
