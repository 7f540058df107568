package com.fennodex.fastapplocker.ui;

import android.app.Activity;
import android.view.View;

import com.fennodex.fastapplocker.util.AppHelper;

class GuideUsageStatsInAppLockOpenListener implements View.OnClickListener {

    final GuideUsageStatsInAppLockActivity activity;

    GuideUsageStatsInAppLockOpenListener(GuideUsageStatsInAppLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // activity.activityContext must be an Activity, or the cast throws. The guide closes after the
        // settings screen is launched.
        AppHelper.openUsageStatsSettings((Activity) activity.activityContext);
        activity.finish();
    }

}
