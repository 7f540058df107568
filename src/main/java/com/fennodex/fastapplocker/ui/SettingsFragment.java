/*
 * Settings screen of the app locker, built from R.xml.prefs against the preference file named by
 * AppPreferences.PREFS_NAME. onCreate looks up each preference, wires the listeners, builds the
 * service broadcast receiver and probes the fingerprint SDK. onResume registers that receiver and
 * re-reads accessibility and device-admin state, and onPause unregisters it. Switch clicks go
 * through onPreferenceClick, which often reverts the flip and leaves the final state to a dialog,
 * a system screen or a later refresh. Every stored change except lock status restarts
 * AppLockService. Helper listener classes reach back into the package-private fields.
 */
package com.fennodex.fastapplocker.ui;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fennodex.fastapplocker.util.AppHelper;
import com.fennodex.fastapplocker.util.AppPreferences;
import com.fennodex.fastapplocker.util.DeviceAdminUtil;
import com.fennodex.fastapplocker.lock.AppLockService;
import com.github.machinarius.preferencefragment.PreferenceFragment;
import com.samsung.android.sdk.pass.Spass;
import com.samsung.android.sdk.pass.SpassFingerprint;
import com.vnnewsolutions.applockpro.R;

import java.util.List;

/**
 * A simple {@link PreferenceFragment} subclass.
 */
@SuppressLint("NewApi")
public class SettingsFragment extends PreferenceFragment implements
        SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceChangeListener,
        Preference.OnPreferenceClickListener {
    /**
     * This is the fully qualified class name, and ServiceStateReceiver logs under it too.
     */
    static final String TAG = SettingsFragment.class.getName();
    SharedPreferences prefs;
    SwitchPreference lockStatusPref;
    SwitchPreference fingerPrintPref;
    /**
     * Stays null when the SDK fails to initialize or the device lacks the fingerprint feature;
     * FingerprintOkListener checks for null before using it.
     */
    SpassFingerprint fingerprint;
    private SwitchPreference showNotificationPref;
    private SwitchPreference hideIconPref;
    private SwitchPreference recentKeyPref;
    private Preference intruderSelfiePref;
    private Preference photoVideoPref;
    private Preference dialNumberPref;
    private Preference retrievePasswordPref;
    private PreferenceCategory selfProtectionCategory;
    private SwitchPreference autoStartPref;
    private SwitchPreference uninstallPref;
    /**
     * Holds the last state reported by serviceToggle.toggleService().
     */
    private boolean lockEnabled = false;
    private PreferenceCategory basicCategory;
    private BroadcastReceiver serviceReceiver;
    private IntentFilter serviceFilter;
    SwitchPreference launcherIconPref;
    private AppPreferences prefHelper;
    private PreferenceCategory advancedCategory;
    /**
     * This is the host activity, set in onAttach and cleared in onDetach.
     */
    private ServiceToggle serviceToggle;
    /**
     * One editor is made in onCreate and reused by DialNumberSaveListener for every save.
     */
    SharedPreferences.Editor editor;
    /**
     * Compared against AccessibilityServiceInfo.getId(), which has package/class form, so both
     * halves must match exactly.
     */
    private final String accessibilityServiceName = "com.vnnewsolutions.applockpro/com.fennodex.fastapplocker.receivers.BootSpeedUpAccessibilityService";
    private Spass spass;
    /**
     * Decides whether the fingerprint switch stays on screen. If SDK initialization throws, or the
     * device lacks the fingerprint feature, the switch is removed and fingerprint stays null.
     * Otherwise fingerprint is created, and the switch is forced off when no finger is registered
     * yet.
     */
    private void initFingerprint() {
        spass = new Spass();
        try {
            spass.initialize(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            basicCategory.removePreference(fingerPrintPref);
            return;
        }

        if (spass.isFeatureEnabled(Spass.DEVICE_FINGERPRINT)) {
            fingerprint = new SpassFingerprint(getActivity());
            if (!fingerprint.hasRegisteredFinger()) {
                fingerPrintPref.setChecked(false);
            }
        } else {
            basicCategory.removePreference(fingerPrintPref);
        }

    }
    /**
     * Built once per fragment instance and passed to registerFinger by FingerprintOkListener.
     */
    SpassFingerprint.RegisterListener registerListener = new FingerprintRegisterListener(this);

    /**
     * Builds the dial-launch title by replacing every %s in the title resource with the stored
     * number, or the default number resource when none is stored. For example, a title "Dial %s"
     * with stored "1234" becomes "Dial 1234". It also decides whether the hide-notification-icon
     * switch is shown: only above Jelly Bean and only while show-notification is on. It runs from
     * onActivityCreated and on every stored preference change.
     */
    private void updateDialNumberSummary() {
        String dialNumber = prefHelper.getString(R.string.pref_key_dial_launch_number,
                R.string.pref_def_dial_launch_number);

        dialNumberPref.setTitle(getResources().getString(R.string.pref_tit_dial_launch)
                .replace("%s", dialNumber));

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            if (showNotificationPref.isChecked()) {
                basicCategory.addPreference(hideIconPref);
            } else {
                basicCategory.removePreference(hideIconPref);
            }
        } else {
            basicCategory.removePreference(hideIconPref);
        }
    }

    /**
     * Use this factory method to create a new instance of this fragment using
     * the provided parameters.
     *
     * @return A new instance of fragment SettingsFragment.
     */
    public static SettingsFragment newInstance(int someInt, String someTitle) {
        // The two values go into the arguments bundle under "someInt" and "someTitle".
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        args.putInt("someInt", someInt);
        args.putString("someTitle", someTitle);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Scans the enabled accessibility services of every feedback type for an id equal to service.
     * On Ice Cream Sandwich and older it returns false without asking, and an empty enabled list
     * also gives false.
     */
    public static boolean isAccessibilityServiceEnabled(Context context, String service) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            List<AccessibilityServiceInfo> runningServices = accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
            for (AccessibilityServiceInfo serviceInfo : runningServices) {
                if (service.equals(serviceInfo.getId())) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public SettingsFragment() {
        // Required empty public constructor
    }

    public void refreshLockStatus() {
        updateLockStatus();
    }

    /**
     * Every field used here is looked up in onCreate first, so this must run after those lookups.
     */
    protected void setupListeners() {
        lockStatusPref.setOnPreferenceClickListener(this);
        fingerPrintPref.setOnPreferenceClickListener(this);
        intruderSelfiePref.setOnPreferenceClickListener(this);
        photoVideoPref.setOnPreferenceClickListener(this);
        dialNumberPref.setOnPreferenceClickListener(this);
        // prefs must already be set here; the matching unregister is in onDestroy.
        prefs.registerOnSharedPreferenceChangeListener(this);
        launcherIconPref.setOnPreferenceClickListener(this);
        autoStartPref.setOnPreferenceClickListener(this);
        uninstallPref.setOnPreferenceClickListener(this);
        retrievePasswordPref.setOnPreferenceClickListener(this);
        // The auto-start switch is dropped on Ice Cream Sandwich and older, where
        // isAccessibilityServiceEnabled always reports false.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            selfProtectionCategory.removePreference(autoStartPref);
        // Recent-key protection is only offered from Lollipop MR1 (API 22) up.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1)
            selfProtectionCategory.removePreference(recentKeyPref);
    }

    public void updateLockStatus() {
        // Falls back to R.bool.pref_def_lock_status when nothing is stored; a fresh AppPreferences
        // is made on each call.
        boolean check = new AppPreferences(getActivity()).getBoolean(R.string.pref_key_lock_status, R.bool.pref_def_lock_status);
        Log.d(TAG, "resume update status lock = " + check);

        lockStatusPref.setChecked(check);
    }

    /**
     * Opens the system screen for granting device admin. The result comes back to onActivityResult
     * under request code 9.
     */
    public void requestDeviceAdmin() {
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        ComponentName cn = DeviceAdminUtil.getComponentName();
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, cn);
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.admin_device_add_explanation));
        // 9 must match the requestCode check in onActivityResult.
        startActivityForResult(intent, 9);
    }

    /**
     * Builds the notice shown once device admin is active, from the shared simple-text layout. The
     * cancel button is hidden, so OK, which only dismisses, is the one button left; touches
     * outside do not close it.
     */
    public Dialog createDeviceAdminDialog(final Context context) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.dialog_simple_text_view_uninstalled, null);
        alertDialogBuilder.setView(dialogView);

        TextView tvTitle = (TextView) dialogView.findViewById(R.id.tv_title);
        tvTitle.setText(R.string.admin_device_dialog_title);

        TextView tvMessage = (TextView) dialogView.findViewById(R.id.tv_android_id);
        tvMessage.setText(R.string.admin_device_dialog_message);

        // Initialize an AlertDialog
        final AlertDialog dialog = alertDialogBuilder.create();
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // A window feature must be requested before the dialog's content is set, which happens
        // when it is first shown.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);

        Button cancelButton = (Button) dialogView.findViewById(R.id.btn_cancel);
        cancelButton.setVisibility(View.GONE);
        Button okButton = (Button) dialogView.findViewById(R.id.btn_okay);
        okButton.setOnClickListener(new AdminDialogDismissListener(this, dialog));

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(R.string.fragment_title_settings);
        View v = super.onCreateView(inflater, container, savedInstanceState);
        if (v != null) {
            ListView lv = ((ListView) v.findViewById(android.R.id.list));
            lv.setPadding(0, 0, 0, 0);
            lv.setBackgroundResource(R.color.main_activity_foreground);
        }

        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the device-admin request is handled here; results for code 500 from other launches
        // go straight to super.
        if (requestCode == 9) {
            // The result code is not consulted: admin state is read directly, and the notice
            // appears whenever admin is active.
            boolean enabled = DeviceAdminUtil.isAdminActive();
            Log.e("Devon", "DeviceAdminUtil.DEVICE_ADMIN_REQUEST  = ");
            if (enabled) {
                createDeviceAdminDialog(getActivity()).show();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement ServiceToggle. Any other host fails here with a
            // ClassCastException.
            serviceToggle = (ServiceToggle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement ServiceToggle.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefHelper = new AppPreferences(getActivity());
        PreferenceManager prefMgr = getPreferenceManager();
        // Naming the file before addPreferencesFromResource makes every preference in prefs.xml
        // read and write AppPreferences.PREFS_NAME, the same file AppPreferences reads, instead of
        // the default preference file.
        prefMgr.setSharedPreferencesName(AppPreferences.PREFS_NAME);
        prefMgr.setSharedPreferencesMode(Context.MODE_PRIVATE);
        addPreferencesFromResource(R.xml.prefs);

        // Then get the preferences
        prefs = prefMgr.getSharedPreferences();
        editor = prefMgr.getSharedPreferences().edit();
        // Every field is filled before setupListeners and initFingerprint run, since both use
        // these fields.
        lockStatusPref = (SwitchPreference) findPreference(getString(R.string.pref_key_lock_status));
        fingerPrintPref = (SwitchPreference) findPreference(getString(R.string.pref_key_finger_print));
        basicCategory = (PreferenceCategory) findPreference(getString(R.string.pref_key_cat_basic_setting));
        retrievePasswordPref = findPreference(getString(R.string.pref_key_retrieve_password));
        showNotificationPref = (SwitchPreference) findPreference(getString(R.string.pref_key_show_notification));
        hideIconPref = (SwitchPreference) findPreference(getString(R.string.pref_key_hide_notification_icon));

        advancedCategory = (PreferenceCategory) findPreference(getString(R.string.pref_key_cat_advanced_settings));
        launcherIconPref = (SwitchPreference) findPreference(getString(R.string.pref_key_hide_launcher_icon));
        intruderSelfiePref = findPreference(getString(R.string.pref_key_intruder_selfie));
        photoVideoPref = findPreference(getString(R.string.pref_key_photo_video_locker));
        dialNumberPref = findPreference(getString(R.string.pref_key_dial_launch_number));

        selfProtectionCategory = (PreferenceCategory) findPreference(getString(R.string.pref_key_cat_self_protection));
        autoStartPref = (SwitchPreference) findPreference(getString(R.string.pref_key_speed_up_auto_start));
        uninstallPref = (SwitchPreference) findPreference(getString(R.string.pref_key_prevent_being_uninstalled));
        recentKeyPref = (SwitchPreference) findPreference(getString(R.string.pref_key_prevent_hide_locker_by_recent_key));

        // The receiver is only built here. It is registered in onResume() and unregistered in onPause().
        serviceReceiver = new ServiceStateReceiver(this);
        serviceFilter = new IntentFilter();
        // An intent matches when each category it carries is in the filter, so a broadcast with no
        // category or with this one both reach the receiver, as long as its action is one of the
        // two below.
        serviceFilter.addCategory("com.fennodex.fastapplocker.intent.category.service_start_stop_event");
        serviceFilter.addAction("com.fennodex.fastapplocker.intent.action.service_started");
        serviceFilter.addAction("com.fennodex.fastapplocker.intent.action.service_stopped");
        setupListeners();

        // initFingerprint already handles SDK failures itself. Any other exception removes the
        // switch, so the screen still opens.
        try {
            initFingerprint();
        } catch (Exception e) {
            basicCategory.removePreference(fingerPrintPref);
        }
    }

    /**
     * Re-reads system state the user can change outside the app. The auto-start switch always
     * follows whether the accessibility service is enabled. The device-admin switch and its
     * summary are only refreshed when isResume is true. When admin is active, the whole summary is
     * colored red by a span from 0 to its length; otherwise the plain resource text is restored.
     */
    public void refreshSystemSettingStates(boolean isResume) {
        boolean accessibilityEnabled = isAccessibilityServiceEnabled(getActivity(), accessibilityServiceName);
        autoStartPref.setChecked(accessibilityEnabled);
        if (isResume) {
            boolean isDeviceAdminEnable = DeviceAdminUtil.isAdminActive();
            uninstallPref.setChecked(isDeviceAdminEnable);
            if (isDeviceAdminEnable) {
                String originKey = getResources().getString(
                        R.string.pref_desc_device_admin);
                Spannable spannable = new SpannableString(originKey);
                spannable.setSpan(new ForegroundColorSpan(Color.RED), 0,
                        originKey.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                uninstallPref.setSummary(spannable);
            } else {
                uninstallPref.setSummary(R.string.pref_desc_device_admin);
            }
        }

    }

    /**
     * Asks the user to register a finger. Cancel turns the fingerprint switch off; OK starts
     * registration through fingerprint and registerListener, and the switch turns on when
     * registration finishes. Touches outside do not dismiss it.
     */
    public Dialog createFingerprintDialog(final Context context) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.dialog_simple_text_view_uninstalled, null);
        alertDialogBuilder.setView(dialogView);

        TextView tvTitle = (TextView) dialogView.findViewById(R.id.tv_title);
        tvTitle.setText(R.string.dialog_title_enable_finger_print);

        TextView tvMessage = (TextView) dialogView.findViewById(R.id.tv_android_id);
        tvMessage.setText(R.string.dialog_message_enable_finger_print);

        // Initialize an AlertDialog
        final AlertDialog dialog = alertDialogBuilder.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);

        Button cancelButton = (Button) dialogView.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new FingerprintCancelListener(this, dialog));
        Button okButton = (Button) dialogView.findViewById(R.id.btn_okay);
        okButton.setOnClickListener(new FingerprintOkListener(this, dialog));


        return dialog;
    }

    /**
     * serviceToggle is cleared here, so clicks on the lock switch after this point would hit a null
     * toggle.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        serviceToggle = null;
    }

    /**
     * Single-field dialog prefilled with the stored dial number or its default. OK saves the
     * trimmed text through editor, while Cancel and back drop the edit. It uses builder buttons,
     * which close the dialog on their own.
     */
    public Dialog createDialNumberDialog(final Context context) {
        final EditText input = new EditText(context);
        input.setText(prefHelper.getString(R.string.pref_key_dial_launch_number,
                R.string.pref_def_dial_launch_number));
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.pref_tit_dialog_dial_launch);
        builder.setView(input)
                .setCancelable(true)
                .setPositiveButton(R.string.okay, new DialNumberSaveListener(this, input))
                .setNegativeButton(R.string.cancel, new DialNumberCancelListener(this));

        return builder.create();
    }

    /**
     * Confirmation shown when the user turns hide-launcher-icon on. The switch has already been
     * reverted to off, so Cancel only dismisses, and OK both sets the switch and stores hidden as
     * true.
     */
    public Dialog createHideIconDialog(Context context) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.dialog_simple_text_view_uninstalled, null);
        alertDialogBuilder.setView(dialogView);

        TextView tvTitle = (TextView) dialogView.findViewById(R.id.tv_title);
        tvTitle.setText(R.string.dialog_title_hide_icon);

        TextView tvMessage = (TextView) dialogView.findViewById(R.id.tv_android_id);
        tvMessage.setText(R.string.dialog_message_hide_icon);

        // Initialize an AlertDialog
        final AlertDialog dialog = alertDialogBuilder.create();

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);

        Button cancelButton = (Button) dialogView.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new HideIconCancelListener(this, dialog));
        Button okButton = (Button) dialogView.findViewById(R.id.btn_okay);
        okButton.setOnClickListener(new HideIconOkListener(this, dialog));


        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // By now onCreate has looked up dialNumberPref, showNotificationPref and hideIconPref,
        // which this call uses.
        updateDialNumberSummary();
    }

    /**
     * The receiver is registered here and unregistered in onPause(). The two must stay paired, or
     * unregister throws or the receiver leaks.
     */
    @Override
    public void onResume() {
        super.onResume();

        Log.e("Devon", "onResume setting = " + prefHelper.getInt(R.string.pref_key_background_black_alpha, R.string.pref_def_background_overlay));
        getActivity().registerReceiver(serviceReceiver, serviceFilter);
        // Passing true also refreshes the device-admin switch, so a grant or removal made on a
        // system screen opened from here shows up on return.
        refreshSystemSettingStates(true);
    }

    /**
     * Called when Preference is changed
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        Log.d("prefs", "Preference change! " + preference.getKey());
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        final String key = preference.getKey();

        final String prefDialNumberKey = getString(R.string.pref_key_dial_launch_number);
        final String prefLockStatusKey = getString(R.string.pref_key_lock_status);
        final String prefFingerPrintKey = getString(R.string.pref_key_finger_print);
        final String prefIntruderSelfieKey = getString(R.string.pref_key_intruder_selfie);
        final String prefPhotoVideoKey = getString(R.string.pref_key_photo_video_locker);
        final String prefHideLauncherIconKey = getString(R.string.pref_key_hide_launcher_icon);
        final String prefAutoStartKey = getString(R.string.pref_key_speed_up_auto_start);
        final String prefPreventUninstallKey = getString(R.string.pref_key_prevent_being_uninstalled);
        final String prefRetrievePasswordKey = getString(R.string.pref_key_retrieve_password);

        // The lock switch ends in whatever state serviceToggle.toggleService() reports, not in
        // the state the click produced.
        if (key.equals(prefLockStatusKey)) {

            lockEnabled = serviceToggle.toggleService();
            lockStatusPref.setChecked(lockEnabled);

        } else if (key.equals(prefFingerPrintKey)) {
            // Only turning the switch on needs a check; turning it off keeps the flip.
            if (fingerPrintPref.isChecked()) {

                // With a finger registered the switch stays on; without one it is reverted and the
                // registration dialog takes over.
                if (fingerprint.hasRegisteredFinger()) {
                    fingerPrintPref.setChecked(true);
                } else {
                    fingerPrintPref.setChecked(false);
                    createFingerprintDialog(getActivity()).show();
                }
            }

        } else if (key.equals(prefIntruderSelfieKey)) {
            // When the companion app is installed, its screen is opened by action. Otherwise its
            // store page is opened, but only if some activity resolves the market intent; with
            // none, the click does nothing.
            if (AppHelper.isPackageInstalled(getActivity(), "com.vnnewsolutions.intruder")) {
                try {
                    Intent intruderIntent = new Intent();
                    intruderIntent.setAction("com.vnnewsolutions.intent.action.OPEN_INTRUDER_SELFIE");
                    // Request code 500 is not handled in onActivityResult; if no activity matches,
                    // the exception is caught and only logged.
                    startActivityForResult(intruderIntent, 500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                marketIntent.setData(Uri.parse("market://details?id=com.vnnewsolutions.intruder"));
                PackageManager manager = getActivity().getPackageManager();
                List<ResolveInfo> infos = manager.queryIntentActivities(marketIntent, PackageManager.MATCH_DEFAULT_ONLY);
                if (infos.size() >= 1)
                    getActivity().startActivity(marketIntent);
            }


        } else if (key.equals(prefPhotoVideoKey)) {
            // Same flow as the intruder-selfie branch, for the photo and video companion app.
            if (AppHelper.isPackageInstalled(getActivity(), "com.vnnewsolutions.vault")) {
                try {
                    Intent vaultIntent = new Intent();
                    vaultIntent.setAction("com.vnnewsolutions.intent.action.OPEN_PHOTO_VIDEO_LOCKER");
                    startActivityForResult(vaultIntent, 500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                marketIntent.setData(Uri.parse("market://details?id=com.vnnewsolutions.vault"));
                PackageManager manager = getActivity().getPackageManager();
                List<ResolveInfo> infos = manager.queryIntentActivities(marketIntent, PackageManager.MATCH_DEFAULT_ONLY);
                if (infos.size() >= 1)
                    getActivity().startActivity(marketIntent);
            }

        } else if (key.equals(prefDialNumberKey)) {
            Dialog d = createDialNumberDialog(getActivity());
            d.show();

        } else if (key.equals(prefAutoStartKey)) {
            // Undoes the framework's flip, since the real value comes from
            // isAccessibilityServiceEnabled on the next onResume.
            if (autoStartPref.isChecked()) {
                autoStartPref.setChecked(false);
            } else {
                autoStartPref.setChecked(true);
            }

            try {
                Intent intent = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
                startActivityForResult(intent, 500);
            } catch (Exception e) {
                e.printStackTrace();
            }

            //launch guide dialog activity
            new Handler().postDelayed(new GuideLaunchTask(this), 300);

        } else if (key.equals(prefPreventUninstallKey)) {
            // Turning the switch on is reverted until the admin grant succeeds. onResume() then re-reads
            // isAdminActive to set it.
            if (uninstallPref.isChecked()) {
                uninstallPref.setChecked(false);
                requestDeviceAdmin();

            } else {
                // Turning the switch off removes admin at once and resets the summary to the
                // uncolored text.
                DeviceAdminUtil.removeAdmin();
                uninstallPref.setSummary(R.string.pref_desc_device_admin);
            }
            // With false, only the auto-start switch is refreshed here. Admin state is checked
            // again in onResume().
            refreshSystemSettingStates(false);
        } else if (key.equals(prefRetrievePasswordKey)) {
            // Request code 500 is not handled in onActivityResult.
            startActivityForResult(new Intent(getActivity(), RetrievePasswordActivity.class), 500);

        } else if (key.equals(prefHideLauncherIconKey)) {
            // Turning it on reverts the switch and asks first through createHideIconDialog, whose
            // OK sets the switch and stores the hidden flag.
            if (launcherIconPref.isChecked()) {
                launcherIconPref.setChecked(false);
                Dialog d = createHideIconDialog(getActivity());
                d.show();
            } else {
                // The switch is off here, so hidden is false and the icon is stored as shown.
                boolean hidden = launcherIconPref.isChecked();
                AppPreferences.setLauncherIconHidden(getActivity(), hidden);
            }
        }
        return false;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        prefs = sharedPreferences;
        Log.d("", "SharedPreference change on disk" + " (key="
                + key + ")");
        updateDialNumberSummary();
        final String prefLockStatusKey = getString(R.string.pref_key_lock_status);
        if (!key.equals(prefLockStatusKey)) {
            // restart service to apply changes
            Log.d("", "restating service");
            AppLockService.restart(getActivity());
        }
    }

    /**
     * Paired with registerReceiver in onResume().
     */
    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(serviceReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in setupListeners, which runs from onCreate.
        prefs.unregisterOnSharedPreferenceChangeListener(this);
    }
}
