/*
 * Second half of the save: stores the adapter's selection, sets RESULT_OK, opens
 * ChangePasswordActivity when no password has been set up yet, and finishes the selection screen.
 */
package com.fennodex.fastapplocker.ui;

import android.app.Activity;
import android.content.Intent;

import com.fennodex.fastapplocker.lock.LockExtra;
import com.fennodex.fastapplocker.lock.LockService;
import com.fennodex.fastapplocker.util.AppPreferences;

class SaveSelectionRunnable implements Runnable {

    final SaveClickListener listener;

    SaveSelectionRunnable(SaveClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Saves first, so the selection is stored even when password setup follows.
        listener.activity.appListAdapter.save();
        Intent intent = new Intent();
        // The caller receives RESULT_OK with an empty intent.
        listener.activity.setResult(Activity.RESULT_OK, intent);
        // Preferences and the LockExtra are built from the activity's context field.
        AppPreferences prefs = new AppPreferences(listener.activity.context);
        // Password setup starts only when it is still needed; the screen finishes in both cases.
        if (prefs.needsPasswordSetup()) {
            Intent intentStart = new Intent(listener.activity.context, ChangePasswordActivity.class);
            LockExtra extra = new LockExtra(listener.activity.context);
            extra.mode = 2;
            extra.flags = 0;
            // The LockExtra travels under LockService.EXTRA_OPTIONS, the key the setup screen is
            // given its options by.
            intentStart.putExtra(LockService.EXTRA_OPTIONS, extra);
            listener.activity.startActivityForResult(intentStart, 500);
        }
        // finish runs after startActivityForResult, so the setup screen opens on top as this
        // screen closes.
        listener.activity.finish();
    }
}
