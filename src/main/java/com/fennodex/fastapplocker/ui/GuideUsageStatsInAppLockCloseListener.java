/*
 * Click handler that finishes GuideUsageStatsInAppLockActivity without opening settings.
 * GuideUsageStatsInAppLockOpenListener is the variant that opens usage-access settings first.
 */
package com.fennodex.fastapplocker.ui;

import android.view.View;

class GuideUsageStatsInAppLockCloseListener implements View.OnClickListener {

    final GuideUsageStatsInAppLockActivity activity;

    GuideUsageStatsInAppLockCloseListener(GuideUsageStatsInAppLockActivity
                                          activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
