/*
 * Guide screen for the usage-stats permission whose only control, the got-it button, is handed to
 * GuideUsageStatsCloseListener with this activity.
 */
package com.fennodex.fastapplocker.ui;

import android.os.Bundle;
import android.widget.Button;

import com.vnnewsolutions.applockpro.R;

public class GuideUsageStatsActivity extends android.support.v7.app.AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_usage_stats);

        ((Button) findViewById(R.id.btn_got_it)).setOnClickListener(new GuideUsageStatsCloseListener(GuideUsageStatsActivity.this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing 0, 0 suppresses the transition animation when this screen pauses or closes.
        overridePendingTransition(0, 0);
    }
}
