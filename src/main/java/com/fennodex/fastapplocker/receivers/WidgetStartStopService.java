/*
 * Widget that shows whether app locking is on and toggles the lock service. onUpdate draws the on
 * or off icon from the lock-status preference and wires a toggle broadcast back to this class.
 * onReceive handles that toggle: when the service is not running it saves the flag and starts it,
 * and when it is running it hands off to LockService to turn it off. The update-on and update-off
 * actions only swap the icon. Every path ends by pushing one RemoteViews to all instances of the
 * widget.
 */
package com.fennodex.fastapplocker.receivers;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.fennodex.fastapplocker.util.AppHelper;
import com.fennodex.fastapplocker.util.AppPreferences;
import com.fennodex.fastapplocker.lock.AppLockService;
import com.fennodex.fastapplocker.lock.LockService;
import com.vnnewsolutions.applockpro.R;

public class WidgetStartStopService extends AppWidgetProvider {
    /**
     * Each action is the class name with a suffix appended directly, so it is unique to this
     * provider. Broadcasts must use these fields to match the checks in onReceive.
     */
    public static String toggleAction = WidgetStartStopService.class.getName() + "toggle_button";
    public static String updateOnAction = WidgetStartStopService.class.getName() + "update_widget_on";
    public static String updateOffAction = WidgetStartStopService.class.getName() + "update_widget_off";
    private static boolean isEnabled = false;
    Handler handler=new Handler();
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        ComponentName cn = new ComponentName(context, WidgetStartStopService.class);
        // Loops over all ids registered for this provider rather than only the passed
        // appWidgetIds, so every instance is redrawn.
        for (int appWidgetId : appWidgetManager.getAppWidgetIds(cn)) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_service_on_off);

            SharedPreferences prefs = context.getSharedPreferences(AppPreferences.PREFS_NAME, Context.MODE_PRIVATE);

            // The key and default resource are the ones the receivers read through AppPreferences;
            // true draws ic_widget_on, false ic_widget_off.
            if (prefs.getBoolean(context.getResources().getString(R.string.pref_key_lock_status), context.getResources().getBoolean(R.bool.pref_def_lock_status))) {
                remoteViews.setImageViewResource(R.id.img_open_app, R.drawable.ic_widget_on);
            } else {
                remoteViews.setImageViewResource(R.id.img_open_app, R.drawable.ic_widget_off);
            }
            Intent intentToggle = new Intent(context, WidgetStartStopService.class);
            intentToggle.setAction(toggleAction);
            intentToggle.putExtra("appWidgetIds", appWidgetIds);
            // With request code 0 and the same target and action, these pending intents are equal
            // under Intent.filterEquals. All loop passes therefore share one, and with flags 0 it
            // keeps the extras it was first created with.
            PendingIntent pendingIntentToggle = PendingIntent.getBroadcast(context, 0, intentToggle, 0);
            remoteViews.setOnClickPendingIntent(R.id.img_open_app, pendingIntentToggle);
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }



    }
    /**
     * Turning off goes ahead only when a password is already set up and, on Android 5.1 and later,
     * usage access is granted. Otherwise nothing is started. LockService.startTurningOffService
     * receives this app's own package name.
     */
    private void showLockerIfNotUnlocked(Context context , boolean locked) {
        boolean showLocker = !new AppPreferences(context).needsPasswordSetup()
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1 || AppHelper.hasUsageAccess(context));

        if (showLocker) {
            LockService.startTurningOffService(context, context.getPackageName());
            Log.d("MainActivity", "showLockerIfNotUnlocked(false)");
        }
    }
    @Override
    public void onReceive(final Context context, Intent intent) {
        Log.i("Dev", "Nhan receive stop service o widget delay");
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_service_on_off);
        // A running service is not stopped here, and no icon is set on that branch, so the pushed
        // layout shows its default image until an update-off or update-on broadcast arrives. When
        // the service is stopped, the flag is first committed true so boot receivers will also
        // restart it; then the service is started and a toast confirms it.
        if (intent.getAction().equals(toggleAction)) {
            boolean serviceRunning = AppLockService.isServiceRunning(context,AppLockService.class);
            if (serviceRunning){
                showLockerIfNotUnlocked(context,false);
            } else {
                remoteViews.setImageViewResource(R.id.img_open_app, R.drawable.ic_widget_on);
                SharedPreferences prefs = context.getSharedPreferences(AppPreferences.PREFS_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor prefsEditor = prefs.edit();
                prefsEditor.putBoolean(context.getResources().getString(R.string.pref_key_lock_status), true);
                // commit() writes synchronously, so the flag is stored before the service starts.
                prefsEditor.commit();
                AppLockService.startService(context ,AppLockService.class);
                Toast.makeText(context, context.getResources().getString(R.string.application_name) + " " + context.getResources().getString(R.string.service_started), Toast.LENGTH_SHORT).show();
            }
        }
        if (intent.getAction().equals(updateOffAction)) {
            remoteViews.setImageViewResource(R.id.img_open_app, R.drawable.ic_widget_off);
        }
        if (intent.getAction().equals(updateOnAction)) {
            remoteViews.setImageViewResource(R.id.img_open_app, R.drawable.ic_widget_on);
        }
        // The views below replace the widget's whole layout, so they carry the toggle too.
        remoteViews.setOnClickPendingIntent(R.id.img_open_app, PendingIntent.getBroadcast(context, 0,
                new Intent(context, WidgetStartStopService.class).setAction(toggleAction), 0));

        // Updating by ComponentName applies these views to every instance of this provider.
        ComponentName watchWidget = new ComponentName(context, WidgetStartStopService.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(watchWidget, remoteViews);
        // super.onReceive dispatches the standard widget broadcasts, such as APPWIDGET_UPDATE, to
        // onUpdate; the custom actions match none of them.
        super.onReceive(context, intent);
    }
}
