/*
 * Polls the usage events on the main-thread handler: run() checks the front app and schedules
 * itself again. A change of front app hides any shown lock, clears the unlock of the app that
 * left, and starts LockService for a protected app that is not unlocked. Starts carry the
 * settings: each onStartCommand reloads the protected set, stops the service if app lock is off,
 * and starts polling only on the first start. A screen-off receiver calls onScreenOff(), and bound
 * LockService clients call unlockPackage().
 */
package com.fennodex.fastapplocker.lock;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.fennodex.fastapplocker.ui.GuideUsageStatsInAppLockActivity;
import com.fennodex.fastapplocker.util.AppHelper;
import com.fennodex.fastapplocker.util.AppPreferences;
import com.vnnewsolutions.applockpro.R;

import java.util.HashSet;
import java.util.Set;

/**
 * While app lock is on, watches which app is in front and starts LockService over a protected app
 * that is not unlocked. The app in front is the last one the usage events show moving to the
 * foreground; they are read every 250 ms and need usage access. An unlocked app is let through
 * until it leaves the front or the screen turns off.
 */
public class AppLockService extends Service implements Runnable {
	static final String TAG = AppLockService.class.getSimpleName();
	public static final String ACTION_SERVICE_STARTED = "com.fennodex.fastapplocker.intent.action.service_started";
	public static final String ACTION_SERVICE_STOPPED = "com.fennodex.fastapplocker.intent.action.service_stopped";
	public static final String CATEGORY_SERVICE_STATE = "com.fennodex.fastapplocker.intent.category.service_start_stop_event";
	private static final String ACTION_RESTART = AppLockService.class.getName() + ".action.restart";
	private static final String SYSTEM_UI = "com.android.systemui";
	private static final long POLL_INTERVAL = 250L;
	/** How far back the usage events are read. */
	private static final long EVENT_WINDOW = 10000L;
	private static final int NOTIFICATION_ID = 1;
	private static final String CHANNEL_ID = "app_lock";
	private static final String CHANNEL_ID_NO_ICON = "app_lock_no_icon";

	/** Whether an instance in this process is watching. */
	private static boolean running = false;

	private final IBinder binder = new AppLockBinder(this);
	private Handler handler;
	private UsageStatsManager usageStatsManager;
	private BroadcastReceiver screenOffReceiver;
	private boolean watching = false;
	private boolean usageGuideShown = false;
	private Set<String> lockedPackages = new HashSet<String>();
	private final Set<String> unlockedPackages = new HashSet<String>();
	/** The app in front, as last seen; null until seen. */
	private String currentPackage;
	/** The package LockService was started for, until it is unlocked or another app comes in front. */
	private String lockShownFor;

	public static void startService(Context context, Class<?> serviceClass) {
		context.startService(new Intent(context, serviceClass));
	}

	public static void stopService(Context context, Class<?> serviceClass) {
		context.stopService(new Intent(context, serviceClass));
	}

	/**
	 * Whether the service watches in this process; only AppLockService is tracked.
	 */
	public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
		// The context is not consulted; the answer comes only from the static flag.
		return running && AppLockService.class.equals(serviceClass);
	}

	/**
	 * Applies changed settings: the service reads them all again and locks every unlocked app. It
	 * starts only if app lock is on by the time the start arrives.
	 */
	public static void restart(Context context) {
		Intent intent = new Intent(context, AppLockService.class);
		intent.setAction(ACTION_RESTART);
		context.startService(intent);
	}

	/**
	 * Reads the protected packages again, if the service is running.
	 */
	public static void refresh(Context context) {
		if (isServiceRunning(context, AppLockService.class)) {
			// A plain start reaches onStartCommand, which reloads the protected packages but keeps
			// the current unlocks, unlike restart().
			startService(context, AppLockService.class);
		}
	}

	/**
	 * Lets the package through until it leaves the front or the screen turns off.
	 */
	public void unlockPackage(String packageName) {
		Log.d(TAG, "unlockPackage " + packageName);
		unlockedPackages.add(packageName);
		// Clearing this means the next app change sends no hide for a lock the user already
		// unlocked.
		if (packageName.equals(lockShownFor)) {
			lockShownFor = null;
		}
	}

	final void onScreenOff() {
		unlockedPackages.clear();
		// The app in front is taken as new again, so it locks when it comes back.
		currentPackage = null;
	}

	@Override
	public void run() {
		checkForeground();
		// Rescheduled after every check, including when usage access is missing, so polling
		// continues until onDestroy removes the callback.
		handler.postDelayed(this, POLL_INTERVAL);
	}

	private void checkForeground() {
		if (!AppHelper.hasUsageAccess(this)) {
			// Without usage access no events come; the guide to the setting opens once.
			if (!usageGuideShown) {
				// Set before the activity starts and never cleared, so the guide opens at most
				// once per service instance.
				usageGuideShown = true;
				Intent guide = new Intent(this, GuideUsageStatsInAppLockActivity.class);
				guide.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(guide);
			}
			return;
		}
		long now = System.currentTimeMillis();
		// The end is exclusive: one past now also takes an event stamped now.
		UsageEvents events = usageStatsManager.queryEvents(now - EVENT_WINDOW, now + 1);
		UsageEvents.Event event = new UsageEvents.Event();
		String front = null;
		while (events.hasNextEvent()) {
			events.getNextEvent(event);
			// MOVE_TO_FOREGROUND has the value of ACTIVITY_RESUMED, its name from API 29.
			if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
				// The last matching event in the window wins: if A then B came to the front within
				// 10 s, B is taken as the front app.
				front = event.getPackageName();
			}
		}
		// No foreground event in the last 10 s, or the same app as before, leaves the state
		// untouched.
		if (front != null && !front.equals(currentPackage)) {
			onAppInFront(front);
		}
	}

	private void onAppInFront(String packageName) {
		Log.d(TAG, "In front: " + packageName);
		if (lockShownFor != null) {
			// Tells LockService, with a timestamp and the new front package, that the app it was
			// locking for is no longer in front.
			Intent hide = new Intent(this, LockService.class);
			hide.setAction(LockService.ACTION_HIDE);
			hide.putExtra(LockService.EXTRA_TARGET_PACKAGENAME, lockShownFor);
			hide.putExtra(LockService.EXTRA_TIME, System.currentTimeMillis());
			hide.putExtra(LockService.EXTRA_TARGET_PACKAGENAME_OPEN, packageName);
			startService(hide);
			// LockService can keep its lock over the system UI; the next app then hides it.
			if (!SYSTEM_UI.equals(packageName)) {
				lockShownFor = null;
			}
		}
		// The app that is leaving loses its unlock: unlock A, switch to B, and back to A locks
		// again. On the first change currentPackage is null, so nothing is removed.
		unlockedPackages.remove(currentPackage);
		currentPackage = packageName;
		// A protected app locks only if it was unlocked and has not left the front since.
		if (lockedPackages.contains(packageName) && !unlockedPackages.contains(packageName)) {
			LockService.startForPackage(this, packageName);
			lockShownFor = packageName;
		}
	}

	private void sendStateBroadcast(String action) {
		Intent intent = new Intent(action);
		intent.addCategory(CATEGORY_SERVICE_STATE);
		// Restricted to this app's package, so only its own receivers get the start and stop
		// events.
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	/**
	 * Runs in the foreground with a notification while pref_key_show_notification is on. With
	 * pref_key_hide_notification_icon it has the lowest priority, which shows no icon.
	 */
	private void updateNotification(AppPreferences prefs) {
		// Turning the notification off also takes the service out of the foreground state and
		// removes the notification.
		if (!prefs.getBoolean(R.string.pref_key_show_notification, R.bool.pref_def_show_notification)) {
			stopForeground(true);
			return;
		}
		boolean hideIcon = prefs.getBoolean(R.string.pref_key_hide_notification_icon, R.bool.pref_def_hide_notification_icon);
		String channelId = hideIcon ? CHANNEL_ID_NO_ICON : CHANNEL_ID;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// A channel's importance is fixed once made, so each priority has its own channel.
			NotificationChannel channel = new NotificationChannel(channelId,
					getString(hideIcon ? R.string.notification_channel_app_lock_no_icon : R.string.notification_channel_app_lock),
					hideIcon ? NotificationManager.IMPORTANCE_MIN : NotificationManager.IMPORTANCE_LOW);
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
		}
		Notification notification = new NotificationCompat.Builder(this, channelId)
				.setSmallIcon(R.drawable.ic_widget_on)
				.setContentTitle(getString(R.string.application_name))
				.setContentText(getString(R.string.notification_text_app_lock))
				.setPriority(hideIcon ? NotificationCompat.PRIORITY_MIN : NotificationCompat.PRIORITY_LOW)
				.setOngoing(true)
				.build();
		// Called on every start, so a changed icon setting replaces the shown notification under
		// the same id.
		startForeground(NOTIFICATION_ID, notification);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Created on the main thread, so run() and every check run there too, along with the start
		// and bind callbacks.
		handler = new Handler();
		usageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
		screenOffReceiver = new ScreenOffReceiver(this);
		// Registered for the service's whole life and unregistered in onDestroy.
		registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AppPreferences prefs = new AppPreferences(this);
		// Each start reads the stored state, so a restart after app lock was turned off stops.
		if (!prefs.getBoolean(R.string.pref_key_lock_status, R.bool.pref_def_lock_status)) {
			stopSelf();
			return START_NOT_STICKY;
		}
		// Replaced on every start, so a refresh() or restart() picks up the latest saved
		// selection.
		lockedPackages = AppPreferences.getSelectedPackages(this);
		// A sticky restart delivers a null intent, which counts as a plain start and keeps the
		// unlocks.
		if (intent != null && ACTION_RESTART.equals(intent.getAction())) {
			unlockedPackages.clear();
		}
		updateNotification(prefs);
		// Polling is posted only once; later starts only reload the settings and the notification.
		if (!watching) {
			watching = true;
			running = true;
			handler.post(this);
			sendStateBroadcast(ACTION_SERVICE_STARTED);
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the pending poll first, so run() cannot fire after teardown and post itself
		// again.
		handler.removeCallbacks(this);
		unregisterReceiver(screenOffReceiver);
		// A service stopped before it ever polled sends no stop broadcast and leaves the static
		// flag unchanged.
		if (watching) {
			watching = false;
			running = false;
			sendStateBroadcast(ACTION_SERVICE_STOPPED);
		}
	}
}
