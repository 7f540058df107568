/*
 * Adapts a View click to MainActivity.openUsageAccessSettings, so a notice can lead to the usage
 * access screen.
 */
package com.fennodex.fastapplocker.ui;

import android.view.View;

/**
 * Forwards clicks to MainActivity.openUsageAccessSettings; the clicked view is ignored.
 */
class UsageNoticeClickListener implements View.OnClickListener {

    final MainActivity activity;

    UsageNoticeClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openUsageAccessSettings();
    }

}
