/*
 * Guide screen explaining the accessibility permission; the app name is inserted into its message
 * and the button is handled by GuideAccessibilityCloseListener.
 */
package com.fennodex.fastapplocker.ui;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.vnnewsolutions.applockpro.R;

public class GuideAccessibilityActivity extends android.support.v7.app.AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_accessibility);

        ((TextView) findViewById(R.id.txtName)).setText(String.format(getResources().getString(R.string.accessibility_dialog_message), getResources().getString(R.string.application_name)));
        ((Button) findViewById(R.id.btn_got_it)).setOnClickListener(new GuideAccessibilityCloseListener(GuideAccessibilityActivity.this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing 0, 0 suppresses the transition animation when this screen pauses or closes.
        overridePendingTransition(0, 0);
    }
}
