/*
 * Confirm handler for ManageStorageActivity's storage dialog: it clears the app cache through the
 * activity's static helper, then kills the app's own process.
 */
package com.fennodex.fastapplocker.ui;

import android.app.AlertDialog;
import android.view.View;

class KillProcessClickListener implements View.OnClickListener {

    final ManageStorageActivity activity;
    final AlertDialog dialog;

    KillProcessClickListener(ManageStorageActivity activity, AlertDialog
            dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ManageStorageActivity.clearAppCache(activity.getApplicationContext());
        // killProcess on this app's own pid ends the process right away, so the two calls below do
        // not normally get to run.
        android.os.Process.killProcess(android.os.Process.myPid());
        dialog.dismiss();
        activity.finish();
    }

}
