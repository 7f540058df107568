/*
 * Two-step screen for setting a new number password or pattern: the user enters it, presses
 * Continue, enters it again and presses Confirm. onCreate reads a LockExtra from the launching
 * intent, binds the views and shows the lock for its mode. The footer buttons then drive a small
 * state machine kept in leftFooterAction and footerRightAction. A matching second entry is saved
 * through AppPreferences, the lock service is restarted, the lock-status flag is set and the
 * activity finishes; a mismatch returns to the first step.
 */
package com.fennodex.fastapplocker.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennodex.fastapplocker.util.AppPreferences;
import com.fennodex.fastapplocker.lock.AppLockService;
import com.fennodex.fastapplocker.lock.LockExtra;
import com.fennodex.fastapplocker.lock.LockService;
import com.fennodex.fastapplocker.lock.PasswordListener;
import com.fennodex.fastapplocker.lock.PasswordTextView;
import com.fennodex.fastapplocker.lock.PasswordView;
import com.fennodex.fastapplocker.lock.DisplayMode;
import com.fennodex.fastapplocker.lock.PatternListener;
import com.fennodex.fastapplocker.lock.PatternView;
import com.vnnewsolutions.applockpro.R;

public class ChangePasswordActivity extends android.support.v7.app.AppCompatActivity implements
        View.OnClickListener {
    private static final String TAG = ChangePasswordActivity.class.getSimpleName();
    private android.support.v7.app.ActionBar actionBar;
    private RelativeLayout lockContainer;
    private LinearLayout infoLayout;
    TextView footerText;
    private ViewGroup lockView;
    private LinearLayout footerLayout;
    private Button leftButton;
    private Button rightButton;
    /**
     * Both listeners are created in bindViews with this activity and attached by showNumberLock or
     * showPatternLock.
     */
    private PasswordListener numberLockListener;
    private PatternListener patternLockListener;
    private Context appContext;

    // mode 1: number lock, mode 2: pattern lock
    private LockExtra lockConfig;

    /**
     * BACK returns to the first step; CANCEL leaves without saving anything.
     */
    private ExitAction leftFooterAction;
    /**
     * CONTINUE records the first entry and CONFIRM compares and saves. confirmNewLock also reads
     * it after saving to tell a success from a mismatch.
     */
    FooterRightAction footerRightAction;

    /** Hold the first pattern or password stage */
    private String firstPattern;
    /**
     * A null value means no first entry yet: showSetupStep resets it and confirmFirstEntry fills
     * it.
     */
    private String firstPassword;

    // Number Lock
    PasswordTextView passwordText;
    private PasswordView passwordView;
    // Pattern Lock
    PatternView patternView;
    private Toolbar toolbar;

    // Saved preferences
    SharedPreferences prefs;
    /**
     * Editor over the PREFS_NAME preferences, used by commitLockChange to set the lock-status
     * flag.
     */
    SharedPreferences.Editor prefsEditor;
    private Intent intent;
    // Find Views.
    private void bindViews() {
        lockContainer = (RelativeLayout) findViewById(R.id.lock_container);
        infoLayout = (LinearLayout) findViewById(R.id.lock_info_linear);
        footerText = (TextView) findViewById(R.id.lock_tv_footer);
        lockView = (ViewGroup) findViewById(R.id.lock_lockview);
        footerLayout = (LinearLayout) findViewById(R.id.lock_footer_buttons);
        leftButton = (Button) findViewById(R.id.lock_footer_b_left);
        rightButton = (Button) findViewById(R.id.lock_footer_b_right);
        rightButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);

        // These must exist before setupLockView, which attaches them to the views it inflates.
        numberLockListener = new PasswordPadListener(this);
        patternLockListener = new PatternLockCallback(this);
    }

    // Setups & basic views
    private void setupLockView() {
        switch (lockConfig.mode) {
            case 1:
                showNumberLock();
                break;
            case 2:
                showPatternLock();
                break;
        }
        // The footer buttons are shown in both modes; showSetupStep then sets their labels and
        // actions.
        footerLayout.setVisibility(View.VISIBLE);
        // Initialisation step
        showSetupStep();
    }

    private final boolean showNumberLock() {
        // Remove old
        lockView.removeAllViews();
        // Clearing lockView removes any pattern view, so the reference is dropped to match.
        patternView = null;
        // Load the password text view
        final LayoutInflater inflater = LayoutInflater.from(appContext);
        LinearLayout newView = (LinearLayout) inflater.inflate(R.layout.view_lock_number_textview, null);
        passwordText = (PasswordTextView) newView.findViewById(R.id.passwordTextView);
        // The digits field goes into the info area above the keypad, not into lockView.
        infoLayout.addView(newView);
        // Load the Number Entry View
        passwordView = (PasswordView) inflater.inflate(R.layout.view_lock_number, null);
        lockView.addView(passwordView);
        passwordView.setListener(numberLockListener);
        passwordView.setOkButtonVisibility(View.INVISIBLE);
        passwordView.setRandomPasswordKey(false);
        passwordView.setTactileFeedbackEnabled(false);
        // Entries are limited to 8 digits.
        passwordText.setMaxLength(8, true);
        passwordView.setSwitchButtons(true);
        passwordView.setButtonStyle(lockConfig.selectorType);
        Log.e(TAG, "setButtonStyle = " + lockConfig.selectorType);
        passwordView.setVisibility(View.VISIBLE);
        // Setting the mode here keeps the later steps treating the screen as number lock.
        lockConfig.mode = 1;
        return true;
    }

    private final boolean showPatternLock() {
        // Remove old views
        lockView.removeAllViews();
        passwordView = null;

        LayoutInflater.from(ChangePasswordActivity.this)
                .inflate(R.layout.view_lock_pattern, lockView, true);
        patternView = (PatternView) lockView.findViewById(R.id.patternView);
        patternView.setOnPatternListener(patternLockListener);
        patternView.setTactileFeedbackEnabled(false);
        patternView.setInVisibleMode(true);
        patternView.setSize(lockConfig.patternSize);
        patternView.setPatternStyle(lockConfig.selectorType);
        patternView.enablePattern();
        patternView.setVisibility(View.VISIBLE);
        lockConfig.mode = 2;
        return true;
    }

    // Handle Change Steps
    private void showSetupStep() {
        // This is the re-entry point for the start, for Back and for any mismatch. It clears the
        // first entry and resets the buttons to Cancel and Continue. Clearing the pattern after
        // 600 ms leaves the Wrong display set by savePatternLock on screen briefly.
        if (lockConfig.mode == 2) {
            // Setup pattern
            patternView.setInVisibleMode(true);
            patternView.clearPatternWithDelay(600L);
            actionBar.setTitle(R.string.lockview_draw_pattern_to_unlock);
            footerText.setText(R.string.pattern_change_head);
            firstPattern = null;
        } else {
            // Setup number
            passwordText.setCursorVisible(true);
            actionBar.setTitle(R.string.lockview_set_password);
            footerText.setText(R.string.password_change_head);
            firstPassword = null;
        }
        leftButton.setText(R.string.cancel);
        rightButton.setText(R.string.button_continue);
        leftFooterAction = ExitAction.CANCEL;
        footerRightAction = FooterRightAction.CONTINUE;
    }

    private void confirmFirstEntry() {
        if (lockConfig.mode == 2) {
            // Setup pattern
            firstPattern = patternView.getPatternString();
            if (firstPattern != null && firstPattern.length() != 0) {
                footerText.setText(R.string.pattern_change_confirm);
                patternView.clearPattern();
            } else
                return;
        } else {
            // Setup number
            firstPassword = passwordText.getText();
            // An empty password shows a toast and keeps the first step.
            if (firstPassword.length() == 0) {
                Toast.makeText(ChangePasswordActivity.this, R.string.password_empty, Toast.LENGTH_SHORT).show();
                return;
            } else {
                // The typed digits stay in the field, so the confirm step compares whatever the
                // field holds when Confirm is pressed.
                passwordText.setCursorVisible(true);
                footerText.setText(R.string.password_change_confirm);
            }
        }
        // After a valid first entry, Back returns to setup and the right button becomes Confirm.
        leftButton.setText(R.string.button_back);
        rightButton.setText(R.string.button_confirm);
        leftFooterAction = ExitAction.BACK;
        footerRightAction = FooterRightAction.CONFIRM;
    }

    private void confirmNewLock() {
        if (lockConfig.mode == 2) {
            // Setup pattern
            savePatternLock();
        } else {
            // Setup number
            saveNewPassword();
        }
        // After a match, the save method leaves footerRightAction as CONFIRM. After a mismatch it
        // calls showSetupStep, which resets the action to CONTINUE. Recovery setup, request 500,
        // therefore opens only after a successful save, and only when no recovery email is stored.
        String emailOrNull = new AppPreferences(ChangePasswordActivity.this).getString(R.string.pref_key_authetication_email);
        if (footerRightAction == FooterRightAction.CONFIRM && emailOrNull == null) {
            // Set-up password recovery (if not already done)
            startActivityForResult(new Intent(appContext, RetrievePasswordActivity.class), 500);
        }
    }

    private void saveNewPassword() {
         String newPassword = passwordText.getText();
        // firstPassword is non-null here, because confirmFirstEntry set it before Confirm was
        // offered.
        if (!newPassword.equals(firstPassword)) {
            Toast.makeText(ChangePasswordActivity.this, R.string.password_change_not_match, Toast.LENGTH_SHORT).show();
            showSetupStep();
        } else {
            AppPreferences appPreferences = new AppPreferences(ChangePasswordActivity.this);
            appPreferences.putString(R.string.pref_key_password, newPassword);
            // The lock type is stored as the pref_val_lock_type_password resource string, and the
            // selector type as its decimal string.
            appPreferences.putStringRes(R.string.pref_key_lock_type, R.string.pref_val_lock_type_password);
            appPreferences.putString(R.string.pref_key_selector_type, String.valueOf(lockConfig.selectorType));
            appPreferences.save();
            Toast.makeText(ChangePasswordActivity.this, R.string.password_change_saved, Toast.LENGTH_SHORT).show();
            commitLockChange();
        }
    }

    private void savePatternLock() {
        String newPattern = patternView.getPatternString();
        // A null or different pattern shows a toast, marks the pattern Wrong and returns to the
        // first step, discarding the first pattern.
        if (newPattern == null || !newPattern.equals(firstPattern)) {
            Toast.makeText(ChangePasswordActivity.this, R.string.pattern_change_not_match, Toast.LENGTH_SHORT).show();
            // Show pattern error
            patternView.setDisplayMode(DisplayMode.Wrong);
            showSetupStep();
        } else {
            AppPreferences appPreferences = new AppPreferences(ChangePasswordActivity.this);
            appPreferences.putString(R.string.pref_key_pattern, newPattern);
            appPreferences.putStringRes(R.string.pref_key_lock_type, R.string.pref_val_lock_type_pattern);
            // The pattern size and selector type are stored as decimal strings taken from the
            // lockConfig used to draw the pattern.
            appPreferences.putString(R.string.pref_key_pattern_size, String.valueOf(lockConfig.patternSize));
            appPreferences.putString(R.string.pref_key_selector_type, String.valueOf(lockConfig.selectorType));
            appPreferences.save();

            Toast.makeText(ChangePasswordActivity.this, R.string.pattern_change_saved, Toast.LENGTH_SHORT).show();
            commitLockChange();
        }
    }

    private void commitLockChange() {
        // Restart service
        AppLockService.restart(this);
        prefsEditor.putBoolean(getResources().getString(R.string.pref_key_lock_status), true);
        prefsEditor.commit();
        // Return to whatever called this activity
        finish();
    }

    // Handle events
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lock_footer_b_left:
                // Back clears the first entry and redraws the first step; Cancel finishes without
                // writing anything.
                if (leftFooterAction == ExitAction.BACK) {
                    showSetupStep();
                } else {
                    // Leave password unchanged
                    finish();
                }
                break;
            case R.id.lock_footer_b_right:
                // CONTINUE goes to confirmFirstEntry; any other value goes to confirmNewLock.
                if (footerRightAction == FooterRightAction.CONTINUE) {
                    confirmFirstEntry();
                } else {
                    confirmNewLock();
                }
                break;
        }
    }

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		appContext = ChangePasswordActivity.this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.locker_head_text_color));

		try {
			setSupportActionBar(toolbar);
		}
		catch (Throwable ex) {
		}
        actionBar = getSupportActionBar();
        prefs = getSharedPreferences(AppPreferences.PREFS_NAME, MODE_PRIVATE);
        prefsEditor = prefs.edit();
        intent = getIntent();
        // The launching intent must carry LockService.EXTRA_OPTIONS, because setupLockView reads
        // lockConfig.mode and the show methods read selectorType and patternSize.
        if (intent != null && intent.hasExtra(LockService.EXTRA_OPTIONS)) {
            // Remember lock function
            lockConfig = (LockExtra) intent.getSerializableExtra(LockService.EXTRA_OPTIONS);
        }
        // The order matters: actionBar must be set before showSetupStep writes titles, and
        // bindViews must find the containers and create the listeners that setupLockView uses.
        bindViews();
        setupLockView();
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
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
