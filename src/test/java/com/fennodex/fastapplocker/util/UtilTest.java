/*
 * Robolectric tests of the util helpers: the protected-package set read from the preference store,
 * the password-setup check, the recovery code, email and time formatting, scaled bitmap decoding
 * and the change log shown once. Each test writes through the Robolectric application, whose
 * preferences and files are fresh for every test, and native graphics gives real PNG encoding so
 * decoded sizes are real.
 */
package com.fennodex.fastapplocker.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;

import com.fennodex.about.ChangeLogDialog;
import com.vnnewsolutions.applockpro.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The rules of the util helpers that the app's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void protectedPackagesAreReadBackUntilTheirKeyIsRemoved() {
        // Every key stored with true counts as one protected package, so two keys read back as a
        // set of two.
        AppPreferences.commit(AppPreferences.getSharedPreferences(context).edit()
                .putBoolean("com.example.mail", true).putBoolean("com.example.maps", true));
        assertEquals(2, AppPreferences.getSelectedPackages(context).size());

        // Removing a key takes its package out of the set.
        AppPreferences.commit(AppPreferences.getSharedPreferences(context).edit().remove("com.example.maps"));
        assertEquals(Collections.singleton("com.example.mail"), AppPreferences.getSelectedPackages(context));
        // The settings file is another store: a password there protects no package.
        new AppPreferences(context).putString(R.string.pref_key_password, "1234").commit();
        assertEquals(1, AppPreferences.getSelectedPackages(context).size());
    }

    @Test
    public void passwordSetupIsNeededUntilAPasswordOrPatternIsStored() {
        AppPreferences prefs = new AppPreferences(context);
        assertTrue(prefs.needsPasswordSetup());
        // A stored pattern alone is enough; save writes it, and a new AppPreferences reads it back
        // from storage, so the check does not rest on the first object's memory.
        prefs.putString(R.string.pref_key_pattern, "0124");
        prefs.save();
        assertFalse(new AppPreferences(context).needsPasswordSetup());
    }

    @Test
    public void recoveryCodeIsSixDigitsToTypeOnTheNumberPad() {
        String code = AppPreferences.generateRecoveryCode(context);
        // The code is the failure message, so a bad code shows in the report.
        assertTrue(code, code.matches("[0-9]{6}"));
    }

    @Test
    public void emailAddressesAreCheckedForForm() {
        assertTrue(AppHelper.isValidEmail("user@example.com"));
        assertFalse(AppHelper.isValidEmail("user@"));
        assertFalse(AppHelper.isValidEmail(""));
        // null gives false rather than an exception.
        assertFalse(AppHelper.isValidEmail(null));
    }

    @Test
    public void timePartsArePaddedToTwoDigits() {
        assertEquals("05", AppHelper.padTime(5));
        assertEquals("00", AppHelper.padTime(0));
        assertEquals("23", AppHelper.padTime(23));
    }

    @Test
    public void decodeScaledSamplesDownButNeverBelowTheAskedSize() throws Exception {
        File file = new File(context.getFilesDir(), "image");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        Bitmap bitmap = BitmapUtil.decodeScaled(file, new Point(300, 300));
        // 1600x1200 halves to 800x600 and 400x300; one more halving would go below 300.
        assertEquals(400, bitmap.getWidth());
        assertEquals(300, bitmap.getHeight());
        // Asked for 1000x1000, one halving to 800x600 would already go below it, so the image is
        // decoded at full size.
        assertEquals(1600, BitmapUtil.decodeScaled(file, new Point(1000, 1000)).getWidth());

        FileOutputStream junk = new FileOutputStream(file);
        junk.write("not an image".getBytes("UTF-8"));
        junk.close();
        // Bytes that are not an image decode to null.
        assertNull(BitmapUtil.decodeScaled(file, new Point(300, 300)));
    }

    @Test
    public void changeLogShowsOncePerVersionUnlessForced() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The first show(false) shows the log and records that it was shown.
        new ChangeLogDialog(activity).show(false);
        Dialog first = ShadowDialog.getLatestDialog();
        assertNotNull(first);
        first.dismiss();

        new ChangeLogDialog(activity).show(false);
        // A second show(false) opens nothing new, so the latest dialog is still the first one.
        assertSame(first, ShadowDialog.getLatestDialog());

        // show(true) shows the log again despite the record.
        new ChangeLogDialog(activity).show(true);
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
