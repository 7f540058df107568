/*
 * Close button handler for GuideAccessibilityActivity: any click finishes that activity, returning
 * to the screen below it.
 */
package com.fennodex.fastapplocker.ui;

import android.view.View;

class GuideAccessibilityCloseListener implements View.OnClickListener {

    final GuideAccessibilityActivity activity;

    GuideAccessibilityCloseListener(GuideAccessibilityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
