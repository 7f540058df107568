/*
 * Click handler that finishes GuideUsageStatsActivity, the guide that OpenUsageStatsGuideRunnable
 * launches from MainActivity.
 */
package com.fennodex.fastapplocker.ui;

import android.view.View;

class GuideUsageStatsCloseListener implements View.OnClickListener {

    final GuideUsageStatsActivity activity;

    GuideUsageStatsCloseListener(GuideUsageStatsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
