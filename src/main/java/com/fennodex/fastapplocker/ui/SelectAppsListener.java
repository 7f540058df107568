/*
 * Receives load events from the app list adapter and updates the activity's views: showResults
 * swaps the progress view for the list, setListEnabled toggles the save button, and progress
 * changes are ignored.
 */
package com.fennodex.fastapplocker.ui;

import android.view.View;

import com.fennodex.fastapplocker.adapter.LoadListener;

class SelectAppsListener implements LoadListener {

    final SelectAppsActivity activity;

    SelectAppsListener(final SelectAppsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void showResults() {
        activity.progressView.setVisibility(View.GONE);
        activity.appList.setVisibility(View.VISIBLE);
    }

    @Override
    public void onProgressChanged(boolean loading) {
    }

    @Override
    public void setListEnabled(boolean enabled) {
        activity.saveButton.setEnabled(enabled);
    }
}
