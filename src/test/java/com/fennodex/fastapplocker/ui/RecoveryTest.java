/*
 * Robolectric tests for password recovery: the email and recovery code screen, the forgot and
 * super-forgot dialogs from DialogFactory, the share dialog, and the manage-space screen. Before
 * each test a GreenMail SMTP server starts on the host and port from the app's resources, and a
 * known recovery code is stored; the server stops after each test. Mail is sent off the main
 * thread, so tests wait on the server for the message and poll the main looper for the result
 * toast.
 */
package com.fennodex.fastapplocker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.fennodex.fastapplocker.lock.LockService;
import com.fennodex.fastapplocker.util.AppPreferences;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.vnnewsolutions.applockpro.R;

import java.time.Duration;

import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Recovery mail, the lock screen's forgot dialogs, the share dialog and the manage-space screen. */
@RunWith(RobolectricTestRunner.class)
public class RecoveryTest {

    private static final String EMAIL = "owner@example.test";
    /**
     * Stored in setUp so tests can check that this exact code is shown, mailed and accepted.
     */
    private static final String RECOVERY = "123456";

    private Application app;
    private GreenMail greenMail;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The local mail server, where the app's mail host and port settings point.
        greenMail = new GreenMail(new ServerSetup(app.getResources().getInteger(R.integer.mail_smtp_port),
                app.getString(R.string.mail_smtp_host), ServerSetup.PROTOCOL_SMTP));
        // Started before each test and stopped in tearDown, so the port is free for the next test.
        greenMail.start();
        // apply writes in the background, but the in-memory value is visible to reads at once.
        new AppPreferences(app).putString(R.string.pref_key_recovery_code, RECOVERY).apply();
    }

    @After
    public void tearDown() {
        greenMail.stop();
    }

    @Test
    public void savesValidEmailShowsRecoveryCodeAndMailsIt() throws Exception {
        RetrievePasswordActivity activity = Robolectric.buildActivity(RetrievePasswordActivity.class).setup().get();
        // The screen shows the stored recovery code as soon as it opens.
        assertTrue(((TextView) activity.findViewById(R.id.tv_recovery_code)).getText().toString().contains(RECOVERY));

        activity.emailInput.setText(EMAIL);
        // A valid address is saved, the screen finishes, and the code is mailed to that address.
        activity.findViewById(R.id.btn_okay).performClick();

        assertEquals(EMAIL, new AppPreferences(app).getString(R.string.pref_key_authetication_email));
        assertTrue(activity.isFinishing());
        MimeMessage mail = receiveMail();
        assertEquals(EMAIL, mail.getAllRecipients()[0].toString());
        assertTrue(GreenMailUtil.getBody(mail).contains(RECOVERY));
        awaitToast(app.getString(R.string.mail_sent));
    }

    @Test
    public void rejectsInvalidEmail() {
        RetrievePasswordActivity activity = Robolectric.buildActivity(RetrievePasswordActivity.class).setup().get();
        // An address that is not valid gets a toast, is not stored, and leaves the screen open.
        activity.emailInput.setText("not-an-email");
        activity.findViewById(R.id.btn_okay).performClick();

        assertEquals("Email address is invalid", ShadowToast.getTextOfLatestToast());
        assertNull(new AppPreferences(app).getString(R.string.pref_key_authetication_email));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void forgotDialogMailsResetCodeThatOpensPasswordChange() throws Exception {
        AppPreferences prefs = new AppPreferences(app);
        prefs.putString(R.string.pref_key_authetication_email, EMAIL).apply();
        // A known old reset code, so the test can prove that sending creates a new one.
        prefs.putString(R.string.pref_key_reset_code, "999999").apply();
        AlertDialog dialog = showForgotDialog();
        assertEquals(EMAIL, ((TextView) dialog.findViewById(R.id.tv_email)).getText().toString());

        // Sending replaces the reset code and mails the new one to the saved address.
        dialog.findViewById(R.id.btn_send_mail).performClick();
        String resetCode = new AppPreferences(app).getString(R.string.pref_key_reset_code);
        assertNotEquals("999999", resetCode);
        assertTrue(GreenMailUtil.getBody(receiveMail()).contains(resetCode));

        // A wrong code keeps the dialog open and starts nothing.
        typeAndConfirm(dialog, R.id.et_auth_number, "000000");
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
        typeAndConfirm(dialog, R.id.et_auth_number, resetCode);
        assertFalse(dialog.isShowing());
        assertChangePasswordStarted();

        // The recovery code is taken there too.
        dialog = showForgotDialog();
        typeAndConfirm(dialog, R.id.et_auth_number, RECOVERY);
        assertFalse(dialog.isShowing());
        assertChangePasswordStarted();
    }

    @Test
    public void forgotDialogWithoutNetworkShowsToast() {
        new AppPreferences(app).putString(R.string.pref_key_authetication_email, EMAIL).apply();
        // A null active network makes the dialog report no network; no reset code is created.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AlertDialog dialog = showForgotDialog();
        dialog.findViewById(R.id.btn_send_mail).performClick();

        assertEquals(app.getString(R.string.network_is_not_avaiable), ShadowToast.getTextOfLatestToast());
        assertNull(new AppPreferences(app).getString(R.string.pref_key_reset_code));
    }

    @Test
    public void superDialogShowsAndroidIdAndTakesOnlyRecoveryCode() {
        // The super dialog shows this value after an "Android ID: " prefix.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        new AppPreferences(app).putString(R.string.pref_key_reset_code, "555555").apply();
        AlertDialog dialog = (AlertDialog) DialogFactory.createSuperForgotPasswordDialog(app);
        dialog.show();
        assertEquals("Android ID: a1b2c3", ((TextView) dialog.findViewById(R.id.tv_android_id)).getText().toString());

        // Unlike the forgot dialog, the reset code is refused here; only the recovery code opens
        // password change.
        typeAndConfirm(dialog, R.id.et_super_auth_number, "555555");
        assertNull(shadowOf(app).getNextStartedActivity());
        typeAndConfirm(dialog, R.id.et_super_auth_number, RECOVERY);
        assertChangePasswordStarted();
    }

    @Test
    public void manageStorageShowsClearDataDialogAndCancelFinishes() {
        ActivityController<ManageStorageActivity> controller = Robolectric.buildActivity(ManageStorageActivity.class).setup();
        // No password stored: no lock.
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(ShadowDialog.getLatestDialog());

        // 200 ms on the clock is enough for the delayed clear-data dialog to show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cancel both dismisses the dialog and finishes the activity.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void manageStorageWithPasswordShowsLockForThisApp() {
        new AppPreferences(app).putString(R.string.pref_key_password, "1234").apply();
        Robolectric.buildActivity(ManageStorageActivity.class).setup();

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(LockService.class.getName(), service.getComponent().getClassName());
        // The lock service is told to lock this app's own package.
        assertEquals(app.getPackageName(), service.getStringExtra(LockService.EXTRA_TARGET_PACKAGENAME));
    }

    @Test
    public void shareDialogOkSendsTypedText() {
        Activity activity = Robolectric.buildActivity(RetrievePasswordActivity.class).setup().get();
        // Built on an activity so the chooser it starts is recorded on that activity.
        AlertDialog dialog = (AlertDialog) DialogFactory.createShareDialog(activity, false);
        dialog.show();
        typeAndConfirm(dialog, R.id.share_dialog_et_content, "Try App Lock");

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a plain-text ACTION_SEND whose text is what was typed into the dialog.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Try App Lock", send.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(dialog.isShowing());
    }

    private AlertDialog showForgotDialog() {
        // Built with the application context; show is called before returning, so findViewById can
        // reach the dialog's content views.
        AlertDialog dialog = (AlertDialog) DialogFactory.createForgotPasswordDialog(app);
        dialog.show();
        return dialog;
    }

    private static void typeAndConfirm(AlertDialog dialog, int inputId, String text) {
        ((EditText) dialog.findViewById(inputId)).setText(text);
        dialog.findViewById(R.id.btn_okay).performClick();
    }

    private void assertChangePasswordStarted() {
        // Pops the next activity recorded on the application, so a later call does not see this
        // one again.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ChangePasswordActivity.class.getName(), intent.getComponent().getClassName());
    }

    /** Mail goes out on its own thread: wait for the server to get it. */
    private MimeMessage receiveMail() {
        // Waits up to 10 seconds for one message and then returns the first one received.
        assertTrue(greenMail.waitForIncomingEmail(10000, 1));
        return greenMail.getReceivedMessages()[0];
    }

    /** The send result comes back through the main looper. */
    private static void awaitToast(String text) throws InterruptedException {
        // Polls up to 200 rounds of 25 ms, about 5 seconds, and idles the main looper each round
        // so the posted toast can show.
        for (int i = 0; i < 200 && !ShadowToast.showedToast(text); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ShadowToast.showedToast(text));
    }
}
