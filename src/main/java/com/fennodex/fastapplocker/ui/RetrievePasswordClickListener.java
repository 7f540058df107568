/*
 * Handles the tap that saves a recovery email: it reads the address typed into the activity, and
 * if AppHelper accepts it, stores it in preferences, starts a RecoveryEmailSender with the
 * activity's callback, then calls onEmailSaved; an invalid address only shows a toast.
 */
package com.fennodex.fastapplocker.ui;

import android.view.View;
import android.widget.Toast;

import com.fennodex.fastapplocker.util.AppHelper;
import com.fennodex.fastapplocker.util.RecoveryEmailSender;
import com.vnnewsolutions.applockpro.R;

class RetrievePasswordClickListener implements View.OnClickListener {

  final RetrievePasswordActivity activity;

  RetrievePasswordClickListener(RetrievePasswordActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    String email = activity.emailInput.getText().toString();
    if (AppHelper.isValidEmail(email)) {
      activity.prefs.putString(R.string.pref_key_authetication_email, email);
      activity.prefs.save();
      // The sender is not kept; its outcome reaches the activity through emailCallback.
      new RecoveryEmailSender(activity.context, email, activity.emailCallback);
      activity.onEmailSaved();
    } else {
      Toast.makeText(activity.context, "Email address is invalid", Toast.LENGTH_LONG).show();
    }
  }
}
