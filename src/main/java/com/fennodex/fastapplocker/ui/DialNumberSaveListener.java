/*
 * Positive-button handler for the dial-number dialog. It reads the EditText the dialog was built
 * with, trims surrounding whitespace, and writes the result through the fragment's shared editor
 * under the dial-launch-number key.
 */
package com.fennodex.fastapplocker.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.vnnewsolutions.applockpro.R;

class DialNumberSaveListener implements DialogInterface.OnClickListener {
    final SettingsFragment fragment;
    final EditText input;
    DialNumberSaveListener(SettingsFragment fragment, EditText input) {
        this.fragment = fragment;
        this.input = input;
    }
    public void onClick(DialogInterface dialog, int id) {
        // Trimming means input such as "  1234 " is stored as "1234".
        String dialNumber = input.getText().toString().trim();
        fragment.editor.putString(
                fragment.getResources().getString(R.string.pref_key_dial_launch_number),
                dialNumber);
        // When the value differs from the stored one, the commit fires
        // SettingsFragment.onSharedPreferenceChanged, which rewrites the dial title and restarts
        // the lock service.
        fragment.editor.commit();
    }
}
