/*
 * Guide screen asking for usage-stats access from within the app lock. Cancel is wired to
 * GuideUsageStatsInAppLockCloseListener and OK to GuideUsageStatsInAppLockOpenListener, each given
 * this activity.
 */
package com.fennodex.fastapplocker.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;

import com.vnnewsolutions.applockpro.R;

public class GuideUsageStatsInAppLockActivity extends android.support.v7.app.AppCompatActivity {
    Context activityContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_usage_stats_in_app_lock);
        activityContext = GuideUsageStatsInAppLockActivity.this;
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new GuideUsageStatsInAppLockCloseListener(GuideUsageStatsInAppLockActivity.this));
        okayButton = (Button) findViewById(R.id.btn_okay);
        okayButton.setOnClickListener(new GuideUsageStatsInAppLockOpenListener(GuideUsageStatsInAppLockActivity.this));
    }

    /**
     * Both buttons are declared after onCreate but assigned there, before any click can arrive.
     */
    private Button cancelButton;
    private Button okayButton;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow acts like the back key, and the event still goes on to super.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
