/*
 * Runnable that builds ManageStorageActivity's clear-data dialog with the activity's appContext
 * and shows it when run.
 */
package com.fennodex.fastapplocker.ui;

class ShowStorageDialogRunnable implements Runnable {

    final ManageStorageActivity activity;

    ShowStorageDialogRunnable(ManageStorageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.createClearDataDialog(activity.appContext).show();
    }

}
