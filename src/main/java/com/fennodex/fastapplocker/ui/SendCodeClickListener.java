/*
 * Send button handler of the forgot-password dialog. With a connected network it generates a new
 * recovery code and stores it as the reset code. It mails that code with RecoveryEmailSender to
 * the address shown and disables the button for 5 seconds via ResendEnableRunnable; otherwise it
 * shows a network-unavailable toast.
 */
package com.fennodex.fastapplocker.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fennodex.fastapplocker.util.AppPreferences;
import com.fennodex.fastapplocker.util.RecoveryEmailSender;
import com.vnnewsolutions.applockpro.R;

final class SendCodeClickListener implements View.OnClickListener {

    final Context context;
    final TextView emailView;
    final AppPreferences prefs;
    final Button sendButton;

    SendCodeClickListener(Context context, TextView emailView,
                          AppPreferences prefs,
                          Button sendButton) {
        this.context = context;
        this.emailView = emailView;
        this.prefs = prefs;
        this.sendButton = sendButton;
    }

    @Override
    public void onClick(View view) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No active network and a network that is present but not connected both end in the same
        // toast.
        if (activeNetwork == null) {
            Toast.makeText(context, context.getResources().getString(
                    R.string.network_is_not_avaiable), Toast.LENGTH_LONG).show();
        } else if (activeNetwork.isConnected()) {
            String email = emailView.getText().toString();
            String code = AppPreferences.generateRecoveryCode(context);
            // Each send overwrites the stored reset code, so only the most recently mailed code is
            // accepted by ResetCodeConfirmListener.
            prefs.putString(R.string.pref_key_reset_code, code).apply();
            RecoveryEmailSender sender = new RecoveryEmailSender(context, email, code);
            sender.send();
            sendButton.setText(context.getResources().getString(R.string.sending));
            sendButton.setEnabled(false);
            // The button stays disabled with the sending label until ResendEnableRunnable runs on
            // this thread's Handler.
            new Handler().postDelayed(new ResendEnableRunnable(this), 5000);
        } else {
            Toast.makeText(context, context.getResources().getString(
                    R.string.network_is_not_avaiable), Toast.LENGTH_LONG).show();
        }
    }

}
