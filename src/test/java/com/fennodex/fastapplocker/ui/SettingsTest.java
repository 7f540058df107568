/*
 * Robolectric tests that drive the app's settings screens by tapping preference rows, grid cells
 * and dialog buttons, then check the shared preferences file, the package manager and the intents
 * and services the shadows recorded. Each test builds its screen through page or settings, which
 * creates a new MainActivity, stores it in main and clears the activities started during setup, so
 * later next calls return only what the test's own taps started. click finds a preference's row in
 * the fragment's ListView and clicks it by position, and idle flushes the main looper around each
 * step. The sensor switches and the default time zone outlive a test, so reset restores them after
 * every one.
 */
package com.fennodex.fastapplocker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fennodex.fastapplocker.lock.AppLockService;
import com.fennodex.fastapplocker.util.AppHelper;
import com.fennodex.fastapplocker.util.AppPreferences;
import com.fennodex.fastapplocker.util.DeviceAdminUtil;
import com.github.machinarius.preferencefragment.PreferenceFragment;
import com.samsung.android.sdk.pass.Spass;
import com.samsung.android.sdk.pass.SpassFingerprint;
import com.vnnewsolutions.applockpro.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/** Jobs 10, 11, 12, 16, 17: Settings, Screen lock tab settings, background, More, guides. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The Robolectric application; its preferences, package manager and service records last for
     * the whole test, across every MainActivity the test builds.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by page to the latest MainActivity; next reads started activities from it, so it is only
     * usable after a page or settings call.
     */
    private MainActivity main;

    @After
    public void reset() {
        // The sensor and registered-finger switches are static fields in Spass and
        // SpassFingerprint, so a test that turns them on would otherwise leak into the next.
        Spass.setSensorPresent(false);
        SpassFingerprint.setRegisteredFinger(false);
        // Passing null restores the JVM's starting default zone after clockAtMidnight replaced it.
        TimeZone.setDefault(null);
    }

    /** Sets the default time zone so that the local hour is 0, midnight, when a 12-hour clock shows 12. */
    public static void clockAtMidnight() {
        // Reads the current UTC hour and gives the default zone the opposite offset, so the local
        // hour becomes 0: at 15:42 UTC the zone is UTC-15 and local time is 00:42, with the
        // minutes unchanged.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(new SimpleTimeZone(-utcHour * 3600000, "Midnight"));
    }

    @Test
    public void lockSwitchTurnsAppLockOnAndOff() {
        storePassword();
        SettingsFragment s = settings();
        click(s, R.string.pref_key_lock_status);
        assertTrue(s.lockStatusPref.isChecked());
        assertEquals("true", pref(R.string.pref_key_lock_status));
        // Turning the switch on must request a service start; getNextStartedService removes the
        // record it returns.
        assertNotNull(shadowOf(app).getNextStartedService());
        // An AppLockService is created and started here and destroyed at the end, so the switch is
        // turned off while a service is running.
        ServiceController<AppLockService> service = Robolectric.buildService(AppLockService.class).create().startCommand(0, 1);
        click(s, R.string.pref_key_lock_status);
        assertFalse(s.lockStatusPref.isChecked());
        assertEquals("false", pref(R.string.pref_key_lock_status));
        assertNotNull(shadowOf(app).getNextStoppedService());
        service.destroy();
    }

    @Test
    public void dialNumberIsStoredTrimmedAndShownInTitle() {
        SettingsFragment s = settings();
        click(s, R.string.pref_key_dial_launch_number);
        // The dialog's custom view is an EditText; the number is typed with spaces around it so
        // the stored value shows the trimming.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("  4321 ");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the positive button posted before the preference is read.
        idle();
        assertEquals("4321", pref(R.string.pref_key_dial_launch_number));
        assertTrue(s.findPreference(key(R.string.pref_key_dial_launch_number)).getTitle().toString().contains("4321"));
    }

    @Test
    public void hideLauncherIconAsksThenDisablesAliasOffEnablesIt() {
        SettingsFragment s = settings();
        // Hiding the launcher icon is checked through this activity alias's enabled setting in the
        // package manager.
        ComponentName alias = new ComponentName(app, "com.fennodex.fastapplocker.ui.MainActivityAlias");
        click(s, R.string.pref_key_hide_launcher_icon);
        // The first tap only opens a confirmation: the switch stays off until its okay button is
        // pressed.
        assertFalse(s.launcherIconPref.isChecked());
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_okay).performClick();
        assertTrue(s.launcherIconPref.isChecked());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(alias));
        // A second tap turns hiding off with no dialog and enables the alias again.
        click(s, R.string.pref_key_hide_launcher_icon);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(alias));
    }

    @Test
    public void missingCompanionAppsOpenStorePageWhereAnAppCanOpenIt() {
        SettingsFragment s = settings();
        click(s, R.string.pref_key_intruder_selfie);
        // While no app can handle the store link, a tap starts nothing, so next returns null.
        assertNull(next());
        String[] pages = {"market://details?id=com.vnnewsolutions.intruder", "market://details?id=com.vnnewsolutions.vault"};
        // Each canOpen makes one store link resolvable; after that the same taps start a view
        // intent carrying that link.
        canOpen(pages[0]);
        canOpen(pages[1]);
        click(s, R.string.pref_key_intruder_selfie);
        assertEquals(pages[0], next().getDataString());
        click(s, R.string.pref_key_photo_video_locker);
        assertEquals(pages[1], next().getDataString());
    }

    @Test
    public void autoStartOpensAccessibilitySettingsThenGuide() {
        click(settings(), R.string.pref_key_speed_up_auto_start);
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, next().getAction());
        // The guide comes later: advancing the main looper's clock 300 ms runs work posted with up
        // to that delay, and the guide intent is then next.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(GuideAccessibilityActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void preventUninstallAsksForAdminAndConfirmsWhenGranted() {
        SettingsFragment s = settings();
        click(s, R.string.pref_key_prevent_being_uninstalled);
        // The switch stays off while the device-admin request is out.
        assertFalse(((SwitchPreference) s.findPreference(key(R.string.pref_key_prevent_being_uninstalled))).isChecked());
        Intent request = next();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
        // The admin component is made active in the shadow policy manager before the result
        // arrives, so the result handling sees the admin granted and shows its confirmation
        // dialog.
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(DeviceAdminUtil.getComponentName());
        // Delivers RESULT_OK to the activity for the exact request intent that was started.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals(key(R.string.admin_device_dialog_title), text(ShadowAlertDialog.getLatestAlertDialog(), R.id.tv_title));
    }

    @Test
    public void retrievePasswordOpensItsScreen() {
        click(settings(), R.string.pref_key_retrieve_password);
        assertEquals(RetrievePasswordActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void fingerprintRemovedWithoutSensorAndEnrolsWithoutFinger() {
        // Spass reports no sensor by default, so the fingerprint preference is absent from the
        // screen.
        assertNull(settings().findPreference(key(R.string.pref_key_finger_print)));
        Spass.setSensorPresent(true);
        // settings builds a new MainActivity, so this screen is made with the sensor switch on.
        SettingsFragment s = settings();
        click(s, R.string.pref_key_finger_print);
        // No finger is registered, as reset turns that switch off, so the tap leaves the switch
        // off and offers enrolment.
        assertFalse(s.fingerPrintPref.isChecked());
        AlertDialog enrol = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(key(R.string.dialog_title_enable_finger_print), text(enrol, R.id.tv_title));
        // registerFinger enrols at once and calls back, so pressing okay turns the switch on with
        // no further input.
        enrol.findViewById(R.id.btn_okay).performClick();
        assertTrue(s.fingerPrintPref.isChecked());
    }

    @Test
    public void backgroundColoursDefaultAndBlurAreStoredAndFinish() {
        // Listed in the order of grdMain's cells, so the value at index i is what cell i must
        // store.
        int[] colours = {R.string.pref_val_bg_blue, R.string.pref_val_bg_dark_blue, R.string.pref_val_bg_green,
                R.string.pref_val_bg_purple, R.string.pref_val_bg_red, R.string.pref_val_bg_turquoise, R.string.pref_val_bg_orange};
        for (int i = 0; i < colours.length; i++) {
            pickBackground(R.id.grdMain, i, colours[i]);
        }
        // In grdTop, cell 1 stores the default and cell 3 the blur value; cells 2 and 4 open the
        // opacity dialog instead and are tested below.
        pickBackground(R.id.grdTop, 1, R.string.pref_val_bg_default);
        pickBackground(R.id.grdTop, 3, R.string.pref_val_bg_blur);
    }

    @Test
    public void wallpaperAndTransparentStoreTheChosenOpacity() {
        // Indexed by grdTop position; only entries 2 and 4 are read.
        String[] values = {"", "", "system_wallpaper", "", "transparent_image"};
        for (int position : new int[] {2, 4}) {
            ChangeBackgroundActivity activity = Robolectric.buildActivity(ChangeBackgroundActivity.class).setup().get();
            ((GridView) activity.findViewById(R.id.grdTop)).performItemClick(null, position, 0);
            // Lets the cell's click open alphaDialog before its views are used.
            idle();
            ((SeekBar) activity.alphaDialog.getView().findViewById(R.id.seekbar)).setProgress(30 + position);
            activity.alphaDialog.getView().findViewById(R.id.btn_okay).performClick();
            assertEquals(values[position], pref(R.string.pref_key_background));
            assertEquals(String.valueOf(30 + position), pref(R.string.pref_key_background_black_alpha));
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void recycledBackgroundCellsShowTheirOwnChoice() {
        ChangeBackgroundActivity activity = Robolectric.buildActivity(ChangeBackgroundActivity.class).setup().get();
        GridView top = activity.findViewById(R.id.grdTop);
        // The view made for position 1 is handed back as convertView for position 4, so the
        // adapter must overwrite what position 1 set: position 4 shows its own name and no image
        // drawable.
        View cell = activity.topAdapter.getView(4, activity.topAdapter.getView(1, null, top), top);
        assertEquals(app.getResources().getStringArray(R.array.pref_names_background_custom)[4],
                ((TextView) cell.findViewById(R.id.txtNameBG)).getText().toString());
        assertNull(((ImageView) cell.findViewById(R.id.imgBG)).getDrawable());

        GridView main = activity.findViewById(R.id.grdMain);
        // The same for grdMain: the view from position 0 is reused for position 1, which must show
        // its own name and the flat_dark_blue colour as the image background.
        cell = activity.mainAdapter.getView(1, activity.mainAdapter.getView(0, null, main), main);
        assertEquals(app.getResources().getStringArray(R.array.pref_names_background_color)[1],
                ((TextView) cell.findViewById(R.id.txtNameBG)).getText().toString());
        assertEquals(app.getColor(R.color.flat_dark_blue),
                ((ColorDrawable) cell.findViewById(R.id.imgBG).getBackground()).getColor());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedGalleryImageIsCopiedScaledAndStored() throws Exception {
        File picked = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ChangeBackgroundActivity activity = Robolectric.buildActivity(ChangeBackgroundActivity.class).setup().get();
        // The gallery result is handed straight to onActivityResult with the file's URI; once the
        // looper is idle the opacity dialog is up.
        activity.onActivityResult(99, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        idle();
        activity.alphaDialog.getView().findViewById(R.id.btn_okay).performClick();
        assertEquals("saved_image", pref(R.string.pref_key_background));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        // Only the bounds of files/background, the copy the activity saved, are decoded.
        BitmapFactory.decodeFile(new File(app.getFilesDir(), "background").getPath(), size);
        // A width below the picked image's 1000 shows the copy was scaled down.
        assertTrue(size.outWidth > 0 && size.outWidth < 1000);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void screenLockTabOpensBackgroundAndTimePasswordNeedsPasswordAndTime() {
        storePassword();
        // Page 1 hosts the tabs; tab 1 holds the screen-lock settings as a child fragment tagged
        // "Settings", which page cannot find since it searches only top-level fragments.
        TabHostFragment host = (TabHostFragment) page(1, TabHostFragment.class);
        host.tabHost.setCurrentTab(1);
        idle();
        DiySettingsFragment diy = (DiySettingsFragment) host.getChildFragmentManager().findFragmentByTag("Settings");
        click(diy, R.string.pref_key_change_background);
        assertEquals(ChangeBackgroundActivity.class.getName(), next().getComponent().getClassName());

        // The time password is the stored password followed by the current hour and minute; with
        // local time at 00:mm and the 12-hour format the hour is written 12, so at 00:07 the code
        // is 12341207.
        clockAtMidnight();
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "12");
        click(diy, R.string.pref_key_time_password);
        assertFalse(diy.timePasswordPref.isChecked());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = (EditText) shadowOf(dialog).getView();
        // This has the right password but hour 00, which a 12-hour clock never shows, so it is
        // refused: the switch stays off and the dialog stays open.
        input.setText("12340000");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(diy.timePasswordPref.isChecked());
        assertTrue(dialog.isShowing());
        input.setText("1234" + "12" + AppHelper.padTime(Calendar.getInstance().get(Calendar.MINUTE)));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("true", pref(R.string.pref_key_time_password));
        // A second tap turns the time password off with no dialog.
        click(diy, R.string.pref_key_time_password);
        assertEquals("false", pref(R.string.pref_key_time_password));
    }

    @Test
    public void moreTabRowsStartTheirIntentsAndDialogsShowText() {
        View more = page(3, MoreFragment.class).getView();
        // The rate row and the more-apps button open store links, which start only once they
        // resolve.
        canOpen("market://details?id=" + app.getPackageName());
        canOpen("market://search?q=pub:Example Studio");
        int[] rows = {R.id.layout_rate, R.id.layout_email, R.id.layout_facebook, R.id.layout_localization, R.id.btn_more_app};
        // Email and localization wrap their intent in a chooser, so their started action is
        // ACTION_CHOOSER.
        String[] actions = {Intent.ACTION_VIEW, Intent.ACTION_CHOOSER, Intent.ACTION_VIEW, Intent.ACTION_CHOOSER, Intent.ACTION_VIEW};
        for (int i = 0; i < rows.length; i++) {
            more.findViewById(rows[i]).performClick();
            // next removes one intent per row, so each check sees only that row's intent.
            assertEquals(actions[i], next().getAction());
        }
        for (int row : new int[] {R.id.layout_change_log, R.id.layout_open_source_licences}) {
            more.findViewById(row).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing() && shadowOf(dialog).getMessage().length() > 0);
        }
    }

    @Test
    public void guidesCloseOnTheirButtons() {
        // GuideUsageStatsInAppLockActivity appears twice so that cancel and okay are each pressed
        // on a fresh activity.
        Class<?>[] guides = {GuideAccessibilityActivity.class, GuideUsageStatsActivity.class,
                GuideUsageStatsInAppLockActivity.class, GuideUsageStatsInAppLockActivity.class};
        int[] buttons = {R.id.btn_got_it, R.id.btn_got_it, R.id.btn_cancel, R.id.btn_okay};
        for (int i = 0; i < guides.length; i++) {
            Activity guide = Robolectric.buildActivity(guides[i].asSubclass(Activity.class)).setup().get();
            guide.findViewById(buttons[i]).performClick();
            assertTrue(guide.isFinishing());
        }
    }

    /**
     * Builds a new MainActivity on every call and replaces main, so each call starts from a fresh
     * screen.
     */
    private Fragment page(int index, Class<?> type) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return page(main, index, type);
    }

    /** Shows the main screen's page and returns its fragment of the type. */
    public static Fragment page(MainActivity main, int index, Class<?> type) {
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(index);
        // Runs the page change so the page's fragment exists before the search.
        idle();
        // Drops the activities started while the main screen was set up, so later next calls
        // return only intents from the test's own taps.
        shadowOf(main).clearNextStartedActivities();
        // Returns the first top-level fragment of the type; child fragments are not searched, and
        // a missing type ends in an AssertionError naming it.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError(type);
    }

    private SettingsFragment settings() {
        return (SettingsFragment) page(2, SettingsFragment.class);
    }

    /** Taps the preference's row in the fragment's list. */
    public static void click(PreferenceFragment fragment, int keyRes) {
        // Applies pending work first, so the list reflects the preferences as they are now.
        idle();
        Preference pref = fragment.findPreference(fragment.getString(keyRes));
        ListView list = fragment.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            // Rows are matched by identity against the Preference object and clicked by position;
            // the id passed is just the position.
            if (list.getItemAtPosition(i) == pref) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        // Reached when the preference is not in the list, such as when the screen removed it.
        throw new AssertionError(pref);
    }

    private void pickBackground(int grid, int position, int valueRes) {
        // A new activity per pick; these cells store their value and finish at once without a
        // dialog.
        ChangeBackgroundActivity activity = Robolectric.buildActivity(ChangeBackgroundActivity.class).setup().get();
        ((GridView) activity.findViewById(grid)).performItemClick(null, position, 0);
        assertEquals(key(valueRes), pref(R.string.pref_key_background));
        assertTrue(activity.isFinishing());
    }

    private void canOpen(String uri) {
        // A resolve info for a store activity is registered for ACTION_VIEW with exactly this URI,
        // so only that intent resolves.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.vending";
        info.activityInfo.name = "Store";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
    }

    private Intent next() {
        // Returns and removes the oldest started activity not yet read; null when none remain.
        return shadowOf(main).getNextStartedActivity();
    }

    private void storePassword() {
        // Commits the password at once, so a screen built afterwards already finds it.
        new AppPreferences(app).putString(R.string.pref_key_password, "1234").commit();
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private String key(int res) {
        return app.getString(res);
    }

    /** "null" when unset. */
    private String pref(int keyRes) {
        // Reads the preference file directly; String.valueOf turns stored booleans into "true" or
        // "false", so booleans and strings are compared alike.
        return String.valueOf(app.getSharedPreferences("com.fennodex.fastapplocker.prefs.default", 0).getAll().get(key(keyRes)));
    }

    private static void idle() {
        // Runs the tasks due now on the main looper; delayed posts need the looper's clock
        // advanced instead.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
