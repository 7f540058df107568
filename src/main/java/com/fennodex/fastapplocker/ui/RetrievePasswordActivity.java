package com.fennodex.fastapplocker.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fennodex.fastapplocker.util.AppHelper;
import com.fennodex.fastapplocker.util.AppPreferences;
import com.fennodex.fastapplocker.util.RecoveryEmailSender;
import com.vnnewsolutions.applockpro.R;

/**
 * Shows the recovery code and the authentication email, prefilled from prefs or the device
 * account.
 */
public class RetrievePasswordActivity extends android.support.v7.app.AppCompatActivity {
    Context context;

    EditText emailInput;
    private TextView recoveryCodeView;
    String recoveryCode;
    private Button okButton;
    private Toolbar toolbar;
    private android.support.v7.app.ActionBar actionBar;
    AppPreferences prefs;
    final RecoveryEmailSender.Callback emailCallback = new RetrievePasswordEmailCallback(this);

    /**
     * Back and the home button both route here, so leaving always applies the same transition.
     */
    final void closeScreen() {
        finish();
        AppHelper.applyActivityTransition((Activity) context);
    }

    /**
     * The address is saved; the recovery mail may still be on its way.
     */
    final void onEmailSaved() {
        Toast.makeText(context, R.string.mail_email_saved, Toast.LENGTH_SHORT).show();
        closeScreen();
    }

    @Override
    public void onBackPressed() {
        closeScreen();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_retrieve_password);
        context = this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Setting toolbar color
        toolbar.setTitleTextColor(getResources().getColor(R.color.locker_head_text_color));
        // Setting toolbar nav button
        toolbar.setNavigationIcon(R.drawable.ic_ab_back);
        // set toolbar
        try{setSupportActionBar(toolbar);}catch(Throwable t){}
        actionBar = getSupportActionBar();
        prefs = new AppPreferences(context);

        emailInput = (EditText) findViewById(R.id.et_auth_emal);
        recoveryCodeView = (TextView) findViewById(R.id.tv_recovery_code);
        okButton = (Button) findViewById(R.id.btn_okay);
        okButton.setOnClickListener(new RetrievePasswordClickListener(this));

        // A stored email takes precedence; only when none is stored is the device account email
        // used.
        String emailStored = prefs.getString(R.string.pref_key_authetication_email);
        if (emailStored != null) {
            emailInput.setText(emailStored);
        }
        else {
            emailInput.setText(AppHelper.getAccountEmail(context));
        }

        recoveryCode = prefs.getString(R.string.pref_key_recovery_code);

        // With no stored code the view keeps whatever text the layout gives it.
        if (recoveryCode != null) {
            recoveryCodeView.setText(String.format(getString(R.string.pref_desc_recovery_code), recoveryCode));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                closeScreen();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
