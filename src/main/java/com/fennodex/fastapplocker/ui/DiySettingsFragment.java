/*
 * Builds the Screen lock preference screen from diy_prefs.xml on top of the app's own preferences
 * file, and guards the time-password switch: turning it on opens a numeric dialog instead of
 * storing the value. After the dialog is shown, its OK and Cancel buttons get separate listeners,
 * built with this fragment and the dialog (and, for OK, the input field and the activity).
 */
package com.fennodex.fastapplocker.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.text.InputType;
import android.widget.EditText;

import com.fennodex.fastapplocker.util.AppPreferences;
import com.github.machinarius.preferencefragment.PreferenceFragment;
import com.vnnewsolutions.applockpro.R;

/**
 * The Screen lock tab's settings: the lock-screen options, the background entry (its intent in
 * diy_prefs.xml opens ChangeBackgroundActivity) and the time-password switch.
 */
public class DiySettingsFragment extends PreferenceFragment implements
        Preference.OnPreferenceChangeListener {
    /** Turned on only by TimePasswordClickListener, once password + current time match. */
    SwitchPreference timePasswordPref;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceManager prefMgr = getPreferenceManager();
        // Same file as SettingsFragment, where LockExtra reads these keys.
        prefMgr.setSharedPreferencesName(AppPreferences.PREFS_NAME);
        prefMgr.setSharedPreferencesMode(Context.MODE_PRIVATE);
        // The file name and mode must be set before the XML is inflated, so the preferences load
        // from and save to that file.
        addPreferencesFromResource(R.xml.diy_prefs);
        timePasswordPref = (SwitchPreference) findPreference(getString(R.string.pref_key_time_password));
        // Only this switch is watched; the other preferences store their values without a check.
        timePasswordPref.setOnPreferenceChangeListener(this);
    }

    /**
     * Turning the time password on is refused here and asks for password + time instead. Turning it
     * off is stored as it is.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Boolean.TRUE.equals also treats a null value as off.
        if (Boolean.TRUE.equals(newValue)) {
            showTimePasswordDialog();
            // Returning false leaves the switch unchanged and stores nothing.
            return false;
        }
        return true;
    }

    void showTimePasswordDialog() {
        EditText input = new EditText(getActivity());
        // Numeric keypad with the typed digits masked.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_title_time_password)
                .setMessage(R.string.dialog_message_time_password)
                .setView(input)
                .setPositiveButton(R.string.okay, null)
                .setNegativeButton(R.string.cancel, null)
                .create();
        dialog.show();
        // Set after show(), so a wrong entry leaves the dialog open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                new TimePasswordClickListener(this, input, getActivity(), dialog));
        // Cancel is wired the same way, through DismissOnClickListener.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(
                new DismissOnClickListener(this, dialog));
    }
}
