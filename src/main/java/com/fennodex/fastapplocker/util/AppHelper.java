/*
 * Stateless static helpers used across the app: stream copying, unit and screen measurements, app
 * and account lookups, the usage access check, wallpaper loading and small formatting. Each call
 * takes the Context, view or stream it works on and keeps nothing between calls.
 */
package com.fennodex.fastapplocker.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Process;
import android.provider.Settings;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Display;
import android.widget.ImageView;

import com.fennodex.common.AppEvents;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AppHelper {

    public static void applyActivityTransition(Activity activity) {
        // Replaces the default transition with a fade; it takes effect when called right after
        // startActivity or finish.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /** Copies the whole stream and closes both ends. */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        try {
            // 8 KB buffer; read returns -1 only at the end of the stream, so a read of 0 bytes
            // just loops.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    public static float dpToPx(float dp, Context context) {
        // 16 dp on a screen with density 2 gives 32 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    @SafeVarargs
    public static <P> void executeTask(AsyncTask<P, ?, ?> task, P... params) {
        // The thread-pool executor lets tasks run in parallel instead of queueing behind other
        // AsyncTasks on the default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    /** The first device account whose name is an email address, or "". */
    public static String getAccountEmail(Context context) {
        // Accounts are checked in the order AccountManager returns them; names that are not email
        // addresses are skipped.
        for (Account account : AccountManager.get(context).getAccounts()) {
            if (isValidEmail(account.name)) {
                return account.name;
            }
        }
        return "";
    }

    /** Null when the package is not installed. */
    public static ApplicationInfo getAppInfo(String packageName, Context context) {
        try {
            // Flags 0 ask for no extra metadata.
            return context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static Point getDisplaySize(Display display) {
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the framework's own dimension by name; id 0 means it does not exist, and the
        // height is then 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** The system wallpaper; the built-in one where reading the current one is not permitted. */
    public static Drawable getWallpaperDrawable(Context context) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        try {
            return wallpaperManager.getDrawable();
        } catch (SecurityException e) {
            return wallpaperManager.getBuiltInDrawable();
        }
    }

    public static boolean hasUsageAccess(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Only MODE_ALLOWED counts, so MODE_DEFAULT and MODE_IGNORED both give false;
        // checkOpNoThrow returns a mode instead of throwing.
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName())
                == AppOpsManager.MODE_ALLOWED;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return getAppInfo(packageName, context) != null;
    }

    public static boolean isValidEmail(String email) {
        // Null gives false; otherwise the whole string must match Android's email pattern.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** Sets the flag that hides the rate banner. */
    public static void markAsRated(Context context) {
        new AppEvents(context).putBoolean("main_rated", true);
    }

    public static void openUsageStatsSettings(Activity activity) {
        // Opens the system screen where usage access is granted; hasUsageAccess can be checked
        // again once the user returns.
        activity.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
    }

    /** Two digits: 5 gives "05". */
    public static String padTime(int n) {
        // 12 stays "12"; only values below 10 get the leading zero.
        return n < 10 ? "0" + n : String.valueOf(n);
    }

    public static void setIconDrawable(ImageView imageView, Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }
}
