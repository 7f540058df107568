package com.fennodex.fastapplocker.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.fennodex.fastapplocker.util.AppHelper;
import com.fennodex.fastapplocker.util.AppPreferences;
import com.vnnewsolutions.applockpro.R;

import java.util.Calendar;

/**
 * Accepts the stored password followed by the current hour and minute, each passed through
 * padTime. The hour follows the device clock format: at 14:35 a 24-hour device uses 14 and a
 * 12-hour one uses 2. Calendar.HOUR runs 0 to 11; its 0 (noon and midnight) is taken as 12, as the
 * clock shows it and the lock screen checks it.
 */
class TimePasswordClickListener implements View.OnClickListener {
    final DiySettingsFragment host;
    final EditText passwordInput;
    final Context context;
    final AlertDialog dialog;

    TimePasswordClickListener(DiySettingsFragment host, EditText editText, Context context, AlertDialog dialog) {
        this.host = host;
        this.passwordInput = editText;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        String password = passwordInput.getText().toString();
        // The time is read at click time, so a code typed at 14:35 no longer matches once the
        // clock reaches 14:36.
        Calendar cal = Calendar.getInstance();

        int hour;
        if(DateFormat.is24HourFormat(host.getActivity())){
            hour = cal.get(Calendar.HOUR_OF_DAY);
        }else{
            hour = cal.get(Calendar.HOUR);
            if(hour == 0) hour = 12;
        }
        int minutes = cal.get(Calendar.MINUTE);

        AppPreferences prefs  = new AppPreferences(context);
        String storedPassword = prefs.getString(R.string.pref_key_password);

        String generatedPassword = storedPassword + AppHelper.padTime(hour) + AppHelper.padTime(minutes);

        // The match is exact and case-sensitive. On a mismatch the dialog stays open and only a
        // toast is shown.
        if(generatedPassword.equals(password)){
            host.timePasswordPref.setChecked(true);
            dialog.dismiss();
        }else{
            Toast.makeText(host.getActivity(), R.string.dialog_message_time_password_enter_wrong, Toast.LENGTH_SHORT).show();
        }
    }
}
