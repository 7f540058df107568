/*
 * Adapts a View click to MainActivity.toggleService; any value that toggleService returns is
 * dropped.
 */
package com.fennodex.fastapplocker.ui;

import android.view.View;

/**
 * Forwards clicks to MainActivity.toggleService; the clicked view is ignored.
 */
class LockNoticeClickListener implements View.OnClickListener {

    final MainActivity activity;

    LockNoticeClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.toggleService();
    }

}
