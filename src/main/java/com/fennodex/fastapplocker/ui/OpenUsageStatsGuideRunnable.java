/*
 * Runnable that starts GuideUsageStatsActivity from MainActivity with the no-animation flag, so
 * the guide appears without a transition.
 */
package com.fennodex.fastapplocker.ui;

import android.content.Intent;

class OpenUsageStatsGuideRunnable implements Runnable {

    final MainActivity activity;

    OpenUsageStatsGuideRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity, GuideUsageStatsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
    }

}
