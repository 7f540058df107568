/*
 * Runs a full-screen lock overlay, added through WindowManager over a target package, that shows a
 * number pad or a pattern grid configured by a LockExtra and removes itself once the right code is
 * entered or a hide command arrives. onStartCommand dispatches on the intent action. A show
 * request stores the intent and runs showView, which goes through prepareFromIntent,
 * inflateRootView, addView, populateViews and showViewAnimate. Hide requests go through handleHide
 * or hideView, then hideViewAnimate and onViewHidden, which detaches the view and stops the
 * service. viewState is shared by the show, hide and animation paths and decides which steps may
 * run. For a target other than this app, the service binds to AppLockService so that unlock can
 * release that package.
 */
package com.fennodex.fastapplocker.lock;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.PopupMenu;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennodex.fastapplocker.receivers.WidgetStartStopService;
import com.fennodex.fastapplocker.ui.DialogFactory;
import com.fennodex.fastapplocker.util.AppHelper;
import com.fennodex.fastapplocker.util.AppPreferences;
import com.fennodex.fastapplocker.util.BitmapUtil;
import com.fennodex.tracking.Tracker;
import com.samsung.android.sdk.pass.Spass;
import com.samsung.android.sdk.pass.SpassFingerprint;
import com.samsung.android.sdk.pass.SpassInvalidStateException;
import com.vnnewsolutions.applockpro.R;

import java.io.File;
import java.util.Calendar;

public class LockService extends Service implements View.OnClickListener, View.OnKeyListener, View.OnLongClickListener {

	/**
	 * Carries the time of a HIDE command; onStartCommand drops a HIDE whose time is older than
	 * lastCommandTime.
	 */
	public static final String EXTRA_TIME = LockService.class.getName() + "extra_time";
	/**
	 * Read only by ACTION_FORCE_HIDE handling, where a missing extra counts as true.
	 */
	public static final String EXTRA_IS_MY_PACKAGE = LockService.class.getName() + "is_my_package";
	/**
	 * When true on a show intent, hiding skips the home screen, and a successful unlock on this
	 * app's own package stops AppLockService.
	 */
	public static final String EXTRA_TURN_OFF_SERVICE = LockService.class.getName() + "extra_turn_off_service";
	public static final String CLASS_NAME = LockService.class.getName();
	/**
	 * Package the lock is shown for; when it equals this app's package, no binding to
	 * AppLockService happens and unlock takes the own-package branch.
	 */
	public static final String EXTRA_TARGET_PACKAGENAME = CLASS_NAME + ".extra.target_packagename";
	/**
	 * Package being opened when a HIDE is sent; with hideOnHome set, the value
	 * com.android.systemui makes the HIDE a no-op.
	 */
	public static final String EXTRA_TARGET_PACKAGENAME_OPEN = CLASS_NAME + ".extra.target_packagename_open";
	/**
	 * Serialized LockExtra; without it prepareFromIntent builds a LockExtra from this context.
	 */
	public static final String EXTRA_OPTIONS = CLASS_NAME + ".extra.options";
	public static final String ACTION_HIDE = CLASS_NAME+".action.hide";
	/**
	 * Private, so it is only sent through sendForceHide.
	 */
	private static final String ACTION_FORCE_HIDE = CLASS_NAME+".action.force_hide";
	static final String TAG = LockService.class.getSimpleName();

	/**
	 * Built in prepareFromIntent and used by showView for addView, so prepareFromIntent must run
	 * before the view is added.
	 */
	private WindowManager.LayoutParams windowParams;

	private WindowManager windowManager;
	AppLockService appLockService;
	private View lockView;
	private RelativeLayout lockRootView; /* Root view for animation */
	PatternView patternView;
	private LinearLayout infoLayout; /* Only number lock */
	private TextView titleTv;
	TextView footerTv;
	ImageView appIconIv;
	ImageView backgroundIv;
	ImageView backgroundOverlayIv;
	private ViewGroup lockViewContainer;
	private ImageButton moreBtn;
	PasswordTextView etPassword; /* Only for number lock */

	LockExtra settings;

	private PasswordView passwordView;
	private PasswordListener passwordListener;
	private PatternListener patternListener;

	private String packageName;
	private String appName;
	private Intent startIntent;
	private Tracker tracker;

	/**
	 * Moves HIDDEN to SHOWING to SHOWN, and HIDING back to HIDDEN; show and hide requests check it
	 * to decide whether to cancel animations or remove an attached view.
	 */
	ViewState viewState = ViewState.HIDDEN;
	/**
	 * Number of digit slots on the password display, set in setupNumberPad.
	 */
	int passwordLength = 0;
	/**
	 * Hack to try to ignore delayed/buggy HIDE messages
	 */
	private long lastCommandTime = 0;

	/**
	 * Reset on every show command from EXTRA_TURN_OFF_SERVICE, so each show sets the flag for
	 * itself.
	 */
	private boolean turnOffService = false;
	/**
	 * Becomes BINDING when bindService is called; unlock talks to appLockService only in BOUND,
	 * and onDestroy unbinds in any state other than NOT_BOUND.
	 */
	ServiceState serviceState = ServiceState.NOT_BOUND;
	/**
	 * The same connection object must be passed to both bindService and unbindService.
	 */
	private final ServiceConnection serviceConnection = new AppLockServiceConnection(this);
	private Animation showAnimation;
	private Animation hideAnimation;

	private RelativeLayout containerLayout;

	Handler mainHandler;

	/**
	 * Only ever incremented, so it counts failures for the life of this service instance; the
	 * first failure sends 1.
	 */
	private int incorrectAttempts = 0;

	private Spass spass;
	private SpassFingerprint fingerprintManager;

	boolean fingerprintPending = false;
	/**
	 * Guards startFingerprintIdentify against starting a second identification; onDestroy clears
	 * it.
	 */
	boolean fingerprintIdentifying = false;
	private SpassFingerprint.IdentifyListener identifyListener = new FingerprintIdentifyListener(this);
	/**
	 * Receives message 1001, which startFingerprintIdentify posts one second after an
	 * IllegalStateException.
	 */
	Handler retryHandler = new Handler(new RetryHandlerCallback(this));

	/**
	 * Ends the SHOWING phase. showViewAnimate calls it directly when no animation is configured;
	 * clearing showAnimation leaves cancelHideAnimation nothing to cancel.
	 */
	final void onViewShown() {
		Log.v(TAG, "called onViewShown (mViewState=" + viewState + ")");
		viewState = ViewState.SHOWN;
		showAnimation = null;
	}

	/**
	 * Has no action set, so onStartCommand treats it as a show request.
	 */
	public static Intent createIntent(Context context, String packageName) {
		Intent intent = new Intent(context, LockService.class);
		intent.putExtra(LockService.EXTRA_TARGET_PACKAGENAME, packageName);
		return intent;
	}

	/**
	 * The receiving side hides only when isMyPackage is true and the lock is shown for this app
	 * itself or for no package.
	 */
	public static void sendForceHide(Context context, boolean isMyPackage) {
		Intent intent = new Intent(context, LockService.class);
		intent.setAction(ACTION_FORCE_HIDE);
		intent.putExtra(EXTRA_IS_MY_PACKAGE, isMyPackage);
		context.startService(intent);
	}

	/**
	 * isSuperForget picks which of the two forgot-password items is visible: a click passes false
	 * and a long click passes true. The anchor stays selected while the popup is open, and
	 * MenuDismissListener is given the anchor.
	 */
	private void showMoreMenu(View v, boolean isSuperForget) {
		ContextThemeWrapper ctx = new ContextThemeWrapper(this, R.style.MyPopupMenu);
		PopupMenu popup = new PopupMenu(ctx, v);
		v.setSelected(true);
		popup.getMenuInflater().inflate(R.menu.menu_lock_view_more, popup.getMenu());
		MenuItem forgotItem = popup.getMenu().findItem(R.id.action_forgot_password);
		MenuItem superForgotItem = popup.getMenu().findItem(R.id.action_super_forgot_password);

		if (!isSuperForget) {
			forgotItem.setVisible(true);
			superForgotItem.setVisible(false);
		} else {
			forgotItem.setVisible(false);
			superForgotItem.setVisible(true);
		}

		popup.setOnMenuItemClickListener(new MenuItemClickListener(this));
		popup.setOnDismissListener(new MenuDismissListener(this, v));
		popup.show();
	}

	/**
	 * The plain mode compares the typed digits with the stored password. In time mode the expected
	 * input is the password followed by padTime(hours) and padTime(minutes) for the current clock.
	 * A mismatch does nothing here.
	 */
	final void checkPassword(boolean isOK) {
		String strInput = etPassword.getText();

		if (settings.useTime == false) {
			if (strInput.equals(settings.password))
				unlock();
		} else {
			// Check using time
			if (settings.useTime) {
				// The clock is read at check time, not at entry time.
				Calendar c = Calendar.getInstance();
				int hours;
				// Follows the device's 12- or 24-hour setting so the hours match the clock the
				// user sees.
				if (DateFormat.is24HourFormat(this))
					hours = c.get(Calendar.HOUR_OF_DAY);
				else {
					hours = c.get(Calendar.HOUR);
					// Calendar.HOUR is 0 at 12 o'clock; for example, 12:30 AM on a 12-hour clock
					// gives 0, which becomes 12.
					if (hours == 0)
						hours = 12;
				}
				int minutes = c.get(Calendar.MINUTE);
				String strTimeTemp = AppHelper.padTime(hours) + AppHelper.padTime(minutes);
				String strPattern = settings.password + strTimeTemp;
				if (strPattern.equals(strInput)) {
					unlock();
				}
			}
		}
	}

	/**
	 * With backgroundOnly false (back or home key), it launches the home screen and hides the lock
	 * only when hideOnHome is set, so otherwise the overlay stays up. With backgroundOnly true,
	 * doUnlock is passed to hideView as doGoHome, which only decides whether the hide animation
	 * may run. turnOffService overrides both cases with an immediate hide.
	 */
	private void handleHide(boolean backgroundOnly, boolean doUnlock) {
		if (turnOffService) {
			hideView(false);
		} else {
			if (backgroundOnly == false) {
				Intent i = new Intent(Intent.ACTION_MAIN);
				i.addCategory(Intent.CATEGORY_HOME);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
				Log.e(TAG, "ACTION_MAIN ");
				if (settings != null && settings.hideOnHome) {
					hideView(true);
				}
			} else {
				hideView(doUnlock);
			}
		}
	}

	/**
	 * Only handles the saved_image background. It shows the overlay tinted at overlayAlpha
	 * percent; for example, 40 gives alpha 0.4. It returns false when the setting differs or the
	 * decode yields null.
	 */
	private boolean loadSavedImage(int compressRate) {
		if (settings.background == null || !settings.background.equals("saved_image"))
			return false;
		Bitmap bm = loadBackground(compressRate);
		if (bm != null) {
			backgroundIv.setImageBitmap(bm);
			backgroundOverlayIv.setVisibility(View.VISIBLE);
			backgroundOverlayIv.setAlpha(settings.overlayAlpha / 100.0F);
			return true;
		}
		return false;
	}

	@SuppressLint("InlinedApi")
	private static int getLandscapeOrientation() {
		// SENSOR_LANDSCAPE needs API 9, so older devices get fixed landscape.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		}
		return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
	}

	/**
	 * Decodes the file named background in the app's private files directory, sized to the display
	 * divided by compressRate with integer division; for example, 1080x1920 at rate 10 gives
	 * 108x192.
	 */
	final Bitmap loadBackground(int compressRate) {
		File file = new File(getFilesDir(), "background");
		Point point = AppHelper.getDisplaySize(windowManager.getDefaultDisplay());
		point.x = point.x / compressRate;
		point.y = point.y / compressRate;
		return BitmapUtil.decodeScaled(file, point);
	}

	/**
	 * Static convenience methods
	 */

	public static void startForPackage(Context context, String packageName) {
		// Shows the lock for packageName through onStartCommand's show path.
		context.startService(createIntent(context, packageName));
	}

	/**
	 * Same as startForPackage, but a correct unlock on this app's own package then turns off
	 * locking.
	 */
	public static void startTurningOffService(Context context, String packageName) {
		Intent intent = createIntent(context, packageName);
		intent.putExtra(EXTRA_TURN_OFF_SERVICE, true);
		context.startService(intent);
	}

	/**
	 * Internal methods
	 */

	private void sendWidgetBroadcast(boolean isStart) {

		// Send broadcast to change icon widget

		Intent i = new Intent(this, WidgetStartStopService.class);
		// Chooses the on or off update action for the widget.
		if (isStart) {
			i.setAction(WidgetStartStopService.updateOnAction);
		} else {
			i.setAction(WidgetStartStopService.updateOffAction);
		}
		// Sends the intent as a broadcast, not through startService.
		sendBroadcast(i);
	}

	final void showForgotPasswordDialog() {
		Dialog dialog = DialogFactory.createForgotPasswordDialog(this);
		dialog.show();

	}

	final void showSuperForgotPasswordDialog() {
		Dialog dialog = DialogFactory.createSuperForgotPasswordDialog(this);
		dialog.show();
	}

	/**
	 * Increments before adding the count, so the extra holds the running total including this
	 * failure.
	 */
	final void broadcastAccessFail() {
		Intent intent = new Intent("com.vnnewsolutions.intent.action.LOCKER_ACCESS_FAIL");
		intent.putExtra("app_name", appName);
		incorrectAttempts++;
		intent.putExtra("incorrect_times", incorrectAttempts);
		sendBroadcast(intent);
	}

	/**
	 * Carries no extras, unlike the failure broadcast.
	 */
	private void broadcastAccessSuccess() {
		Intent intent = new Intent("com.vnnewsolutions.intent.action.LOCKER_ACCESS_SUCCESS");
		sendBroadcast(intent);
	}

	/**
	 * Returns without effect in number mode, where setupNumberPad nulls patternView. On a wrong
	 * pattern it shows the Wrong mode and asks the view to delay 600 ms. The shake and the failure
	 * broadcast both run only when footerTv exists.
	 */
	final void checkPattern() {
		if (patternView == null) {
			return;
		}

		boolean isPatternCorrect = patternView.getPatternString().equals(settings.pattern);

		if (isPatternCorrect) {
			unlock();
		} else {
			patternView.setDisplayMode(DisplayMode.Wrong);

			patternView.delay(600L);

			if (footerTv != null) {
				shakeView(getApplicationContext(), footerTv, 2.0F, 0);
				broadcastAccessFail();
			}
		}
	}

	/**
	 * For another package, it tells the bound AppLockService to unlock that package, if bound, and
	 * hides with the animation allowed. For this app's own package, it hides without the hide
	 * animation. With turnOffService it also writes the lock status as false, stops AppLockService
	 * and switches the widget off. The second handleHide in that branch finds the view already
	 * HIDING or HIDDEN, so hideView returns early.
	 */
	final void unlock() {
		// Send broadcast when user enter correct password

		if (settings.unlockToast != 0 && packageName != null && !packageName.equals(getPackageName())) {
			Toast.makeText(this, appName + " " + getResources().getString(R.string.service_app_lock_has_entered_unlocked_status), Toast.LENGTH_SHORT).show();
		}

		broadcastAccessSuccess();

		if (packageName != null && !packageName.equals(this.getPackageName())) {
			if (serviceState == ServiceState.BOUND) {
				// Without this call the target package stays locked in AppLockService even though
				// the overlay goes away.
				appLockService.unlockPackage(packageName);
			} else {
				Log.w(TAG, "Not bound to lockservice (mServiceState=" + serviceState + ")");
			}
			handleHide(true, true);
		} else {
			handleHide(true, false);

			// Turn off service
			if (turnOffService) {
				handleHide(true, false);
				SharedPreferences preferences = getSharedPreferences(AppPreferences.PREFS_NAME, MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean(getResources().getString(R.string.pref_key_lock_status), false);
				// commit writes synchronously, so the off state is stored before AppLockService is
				// stopped.
				editor.commit();

				// Stop the service
				AppLockService.stopService(this, AppLockService.class);
				Toast.makeText(this, getResources().getString(R.string.service_stopped), Toast.LENGTH_SHORT).show();
				sendWidgetBroadcast(false);
			}
		}
	}

	/**
	 * Maps settings.orientation, compared against the orientation string resources, to an
	 * ActivityInfo constant for windowParams.
	 */
	private int getOrientation() {
		String strPortrait = getString(R.string.pref_val_orientation_portrait);
		String strAutoRotate = getString(R.string.pref_val_orientation_auto_rotate);
		String strLandscape = getString(R.string.pref_val_orientation_landscape);

		if (strPortrait.equals(settings.orientation)) {
			return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		} else if (strLandscape.equals(settings.orientation)) {
			return getLandscapeOrientation();
		} else if (strAutoRotate.equals(settings.orientation)) {
			return ActivityInfo.SCREEN_ORIENTATION_SENSOR;
		}
		// Used when the preference matches none of the known values.
		return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
	}

	/**
	 * Cancels whichever animation matches the current state, show or hide. The listener is
	 * detached before cancel, so cancelling cannot reach onViewShown or onViewHidden. viewState is
	 * left for the caller to set.
	 */
	private void cancelHideAnimation() {
		Log.v(TAG, "called hideViewCancel (mViewState=" + viewState + ")");

		if (viewState == ViewState.HIDING) {
			if (hideAnimation != null) {
				hideAnimation.setAnimationListener(null);
				hideAnimation.cancel();
				hideAnimation = null;
			}
		} else if (viewState == ViewState.SHOWING) {
			if (showAnimation != null) {
				showAnimation.setAnimationListener(null);
				showAnimation.cancel();
				showAnimation = null;
			}
		}
	}

	/**
	 * Repeated hide requests are harmless because HIDING and HIDDEN return early. From SHOWING,
	 * the show animation is cancelled before hiding starts.
	 */
	private void hideView(boolean doGoHome) {
		Log.v(TAG, "called hideView (mViewState=" + viewState + ")");

		if (viewState == ViewState.HIDING || viewState == ViewState.HIDDEN) {
			Log.w(TAG, "called hideView not hiding (mViewState=" + viewState + ")");
			return;
		} else if (viewState == ViewState.SHOWING) {
			cancelHideAnimation();
		}

		viewState = ViewState.HIDING;
		hideViewAnimate(doGoHome);
	}

	/**
	 * Removes the view only if it is not already HIDDEN, so a second call does not remove it
	 * twice. stopSelf then ends the service, which makes onDestroy unbind and cancel the
	 * fingerprint scan.
	 */
	final void onViewHidden() {

		Log.e(TAG, "onViewHidden () ");

		Log.v(TAG, "called onViewHidden (mViewState=" + viewState + ")");
		if (viewState != ViewState.HIDDEN) {
			viewState = ViewState.HIDDEN;
			lockView.setVisibility(View.INVISIBLE);
			windowManager.removeView(lockView);
		}
		hideAnimation = null;
		stopSelf();
	}

	/**
	 * Fetches windowManager, builds a fresh view tree and stores the child views in fields.
	 * populateViews relies on these fields, so this must run first. The root is made focusable so
	 * that onKey receives the back and home keys.
	 */
	private View inflateRootView() {
		Log.v(TAG, "called inflateRootView (mViewState=" + viewState + ")");
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		LayoutInflater inflater = LayoutInflater.from(this);
		setTheme(R.style.LockActivityTheme);

		View rootView = inflater.inflate(R.layout.layout_alias_locker, null);
		lockRootView = (RelativeLayout) rootView.findViewById(R.id.lock_root_view);
		containerLayout = (RelativeLayout) rootView.findViewById(R.id.lock_container);
		backgroundIv = (ImageView) rootView.findViewById(R.id.lock_iv_background);
		backgroundOverlayIv = (ImageView) rootView.findViewById(R.id.lock_iv_background_overlay);
		backgroundOverlayIv.setVisibility(View.GONE);

		rootView.setOnKeyListener(this);
		rootView.setFocusable(true);
		rootView.setFocusableInTouchMode(true);

		infoLayout = (LinearLayout) rootView.findViewById(R.id.lock_info_linear);
		titleTv = (TextView) rootView.findViewById(R.id.lock_tv_title);
		footerTv = (TextView) rootView.findViewById(R.id.lock_tv_footer);
		appIconIv = (ImageView) rootView.findViewById(R.id.lock_iv_app_icon);
		lockViewContainer = (ViewGroup) rootView.findViewById(R.id.lock_lockview);

		// Extra button
		moreBtn = (ImageButton) rootView.findViewById(R.id.btnMore);
		moreBtn.setOnClickListener(this);
		moreBtn.setOnLongClickListener(this);

		// Init listeners
		passwordListener = new PasswordListenerImpl(this);
		patternListener = new PatternListenerImpl(this);

		return rootView;
	}

	/**
	 * Fills the freshly inflated views from settings and the target app's info. Mode 1 builds the
	 * number pad and mode 2 the pattern view; any other mode leaves the lock area empty. appName
	 * is only refreshed when the package lookup succeeds. A failure while setting the background
	 * returns early and skips the preload task.
	 */
	private void populateViews() {
		// Summary how many times that user show lock login
		tracker.logEvent("time_show_locker");

		// Dynamic set margin top underflow header bar
		final RelativeLayout.LayoutParams headerOverflowLayout = new RelativeLayout.LayoutParams(containerLayout.getLayoutParams());
		// The window is full screen and laid out in screen, so the status bar height is used as
		// top margin to keep the content below the status bar.
		int statusBarHeight = AppHelper.getStatusBarHeight(this);
		headerOverflowLayout.topMargin = statusBarHeight;
		containerLayout.setLayoutParams(headerOverflowLayout);

		RelativeLayout lockAdViewContainer = (RelativeLayout) lockView.findViewById(R.id.lock_ad_container);
		// The ad container is always hidden.
		lockAdViewContainer.setVisibility(View.GONE);

		// 1 = number lock, 2 = pattern lock
		switch (settings.mode) {
		case 1:
			setupNumberPad();

			break;
		case 2:
			setupPatternView();
			break;
		default:
			break;
		}

		appIconIv.setVisibility(View.VISIBLE);
		moreBtn.setVisibility(View.VISIBLE);

		ApplicationInfo ai = AppHelper.getAppInfo(packageName, this);
		if (ai != null) {

			// Set text and icon
			long t1 = System.currentTimeMillis();
			appName = ai.loadLabel(getPackageManager()).toString();
			Drawable appIcon = ai.loadIcon(getPackageManager());
			AppHelper.setIconDrawable(appIconIv, appIcon);
			if (settings.showAppName) {
				titleTv.setVisibility(View.VISIBLE);
				titleTv.setText(appName);
			} else {
				titleTv.setVisibility(View.GONE);
			}

			if (settings.footerMessage == null || settings.footerMessage.length() == 0) {
				footerTv.setVisibility(View.GONE);
			} else {
				footerTv.setVisibility(View.VISIBLE);
				// Each %s becomes the app label; for example, "Unlock %s" for an app labelled
				// Notes shows "Unlock Notes".
				footerTv.setText(settings.footerMessage.replace("%s", appName));
			}
			long t2 = System.currentTimeMillis();
			Log.d("LockerPerformance", "Time load icon app = " + (t2 - t1));
		} else {
			appIconIv.setVisibility(View.GONE);
		}
		try {
			long t3 = System.currentTimeMillis();
			setupBackground();
			long t4 = System.currentTimeMillis();
			Log.d("LockerPerformance", "Time load background = " + (t4 - t3));
		} catch (OutOfMemoryError e) {
			Log.w(TAG, "OutOfMemoryError setting background");
			return;
		} catch (Exception e) {
			Log.w(TAG, "Exception");
			return;
		}

		if (settings.preloadEnabled) {
			// The preload runs as an async task, so showing the lock does not wait for it.
			AppHelper.executeTask(new PreloadTask(this), (Void[]) null);
		}
	}

	/**
	 * Returns false when no show intent has arrived; otherwise it loads settings, records the
	 * target package and builds windowParams. Binding happens only for a foreign package and only
	 * from NOT_BOUND, which avoids a second bind while one is pending. Flags 0 omit
	 * BIND_AUTO_CREATE, so the bind does not create AppLockService if it is not running.
	 */
	private boolean prepareFromIntent() {
		if (startIntent == null) {
			return false;
		}

		if (startIntent.hasExtra(EXTRA_OPTIONS)) {
			settings = (LockExtra) startIntent.getSerializableExtra(EXTRA_OPTIONS);
		} else {
			settings = new LockExtra(this);
		}

		packageName = startIntent.getStringExtra(EXTRA_TARGET_PACKAGENAME);

		if (!getPackageName().equals(packageName)) {
			Intent serviceIntent = new Intent(this, AppLockService.class);
			if (serviceState == ServiceState.NOT_BOUND) {
				Log.v(TAG, "Binding service (mServiceState=" + serviceState + ")");
				serviceState = ServiceState.BINDING;
				bindService(serviceIntent, serviceConnection, 0);
			} else {
				Log.v(TAG, "Not binding service in afterInflate (mServiceState=" + serviceState + ")");
			}
		}

		// NOT_TOUCH_MODAL lets touches outside the view reach windows behind it;
		// WATCH_OUTSIDE_TOUCH reports them to the view.
		int windowFlags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		int windowWidth = ViewGroup.LayoutParams.MATCH_PARENT;
		int windowHeight = ViewGroup.LayoutParams.MATCH_PARENT;
		// TYPE_PHONE draws above app windows; adding it needs the overlay permission.
		int windowType = WindowManager.LayoutParams.TYPE_PHONE;
		int windowFormat = PixelFormat.TRANSLUCENT;
		windowParams = new WindowManager.LayoutParams(windowWidth, windowHeight, windowType, windowFlags, windowFormat);
		// The orientation comes from the loaded settings, so settings must be assigned first.
		windowParams.screenOrientation = getOrientation();
		return true;
	}

	/**
	 * Reuses one Spass object but creates a new SpassFingerprint on each call. It gives up quietly
	 * when initialize throws, and starts identification only on devices with the fingerprint
	 * feature and at least one registered finger.
	 */
	final void initFingerprint() {
		if (spass == null) {
			spass = new Spass();
		}
		try {
			spass.initialize(this);
		} catch (Exception e1) {
			e1.printStackTrace();
			return;
		}
		if (spass.isFeatureEnabled(Spass.DEVICE_FINGERPRINT)) {
			fingerprintManager = new SpassFingerprint(this);
			if (fingerprintManager.hasRegisteredFinger()) {
				startFingerprintIdentify();
			}
		}
	}

	/**
	 * The flag is set before startIdentify and no catch here clears it; onDestroy does. An
	 * IllegalStateException cancels any current identification and queues a retry one second
	 * later. SpassInvalidStateException shows the max-try message and queues no retry.
	 */
	final void startFingerprintIdentify() {
		if (fingerprintIdentifying || fingerprintManager == null || identifyListener == null) {
			return;
		}
		try {
			fingerprintIdentifying = true;
			fingerprintManager.startIdentify(identifyListener);
		} catch (SpassInvalidStateException e1) {
			e1.printStackTrace();
			Toast.makeText(this, R.string.finger_print_message_max_try_time, Toast.LENGTH_LONG).show();
		} catch (IllegalStateException e2) {
			// Cancel and retry identification a second later
			try {
				fingerprintManager.cancelIdentify();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			// Removing any pending 1001 keeps at most one retry queued.
			if (retryHandler.hasMessages(1001)) {
				retryHandler.removeMessages(1001);
			}
			Message msg = retryHandler.obtainMessage();
			msg.what = 1001;
			retryHandler.sendMessageDelayed(msg, 1000L);
			e2.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Support setting background to the lock screen.<br>
	 */
	private void setupBackground() {
		if (backgroundIv == null) {
			return;
		}
		final String BG_DEFAULT = getString(R.string.pref_val_bg_default);
		final String BG_SYSTEM = getString(R.string.pref_val_bg_system);
		final String BG_BLUR = getString(R.string.pref_val_bg_blur);
		final String BG_BLUE = getString(R.string.pref_val_bg_blue);
		final String BG_DARK_BLUE = getString(R.string.pref_val_bg_dark_blue);
		final String BG_GREEN = getString(R.string.pref_val_bg_green);
		final String BG_PURPLE = getString(R.string.pref_val_bg_purple);
		final String BG_RED = getString(R.string.pref_val_bg_red);
		final String BG_ORANGE = getString(R.string.pref_val_bg_orange);
		final String BG_TURQUOISE = getString(R.string.pref_val_bg_turquoise);
		// Clears any bitmap left from a previous setup before a color or new image is applied.
		backgroundIv.setImageBitmap(null);

		if (BG_BLUE.equals(settings.background)) {
			backgroundIv.setBackgroundColor(getResources().getColor(R.color.flat_blue));
		} else if (BG_DARK_BLUE.equals(settings.background)) {
			backgroundIv.setBackgroundColor(getResources().getColor(R.color.flat_dark_blue));
		} else if (BG_GREEN.equals(settings.background)) {
			backgroundIv.setBackgroundColor(getResources().getColor(R.color.flat_green));
		} else if (BG_PURPLE.equals(settings.background)) {
			backgroundIv.setBackgroundColor(getResources().getColor(R.color.flat_purple));
		} else if (BG_RED.equals(settings.background)) {
			backgroundIv.setBackgroundColor(getResources().getColor(R.color.flat_red));
		} else if (BG_TURQUOISE.equals(settings.background)) {
			backgroundIv.setBackgroundColor(getResources().getColor(R.color.flat_turquoise));
		} else if (BG_ORANGE.equals(settings.background)) {
			backgroundIv.setBackgroundColor(getResources().getColor(R.color.flat_orange));
		} else if (isSavedImageBackground()) {
			long t1 = System.currentTimeMillis();
			try {
				applyCustomImage();

			} catch (Exception e) {
				backgroundIv.setImageResource(R.drawable.bg_password);
				e.printStackTrace();
			}
			long t2 = System.currentTimeMillis();
			Log.e("BGPerformance", "Custom bg performance time = " + (t2 - t1));
		} else if (isSystemWallpaper()) {
			long t1 = System.currentTimeMillis();
			try {
				Drawable wallpaper = AppHelper.getWallpaperDrawable(this);
				backgroundIv.setImageDrawable(wallpaper);
				backgroundOverlayIv.setVisibility(View.VISIBLE);
				backgroundOverlayIv.setAlpha(settings.overlayAlpha / 100.0F);
			} catch (Exception e) {
				backgroundIv.setImageResource(R.drawable.bg_password);
				e.printStackTrace();
			}
			long t2 = System.currentTimeMillis();
			Log.e("BGPerformance", "Custom bg performance time = " + (t2 - t1));
		} else if (BG_BLUR.equals(settings.background)) {
			long t1 = System.currentTimeMillis();
			try {
				applyBlurBackground();
			} catch (Exception e) {
				backgroundIv.setImageResource(R.drawable.bg_password);
				e.printStackTrace();
			}
			long t2 = System.currentTimeMillis();
			Log.e("BGPerformance", "Blur performance time = " + (t2 - t1));
		} else if (isTransparentImage()) {
			// No image is set here; only the tinted overlay is made visible.
			backgroundOverlayIv.setVisibility(View.VISIBLE);
			backgroundOverlayIv.setAlpha(settings.overlayAlpha / 100.0F);
		} else {
			long t1 = System.currentTimeMillis();
			backgroundIv.setImageResource(R.drawable.bg_password);
			long t2 = System.currentTimeMillis();
			Log.e("BGPerformance", "default bg performance time = " + (t2 - t1));
		}

		return;
	}

	/**
	 * Compares against a literal key, not a string resource, and throws when background is null.
	 */
	private boolean isSavedImageBackground() {
		return settings.background.equals("saved_image");
	}

	private boolean isSystemWallpaper() {
		return settings.background.equals("system_wallpaper");
	}

	private boolean isTransparentImage() {
		return settings.background.equals("transparent_image");
	}

	// Blur background from a runnable posted to the background view
	private boolean applyBlurBackground() {
		backgroundOverlayIv.setVisibility(View.GONE);
		backgroundIv.post(new BlurRunnable(this));
		return true;
	}

	// Load custom background (photo)
	private boolean applyCustomImage() {
		AppHelper.executeTask(new CustomImageTask(this), (Void[]) null);
		return loadSavedImage(10);
	}

	/**
	 * Setup number pad
	 */
	private final boolean setupNumberPad() {
		// Remove all views of pattern view
		lockViewContainer.removeAllViews();

		// Set null pattern view
		patternView = null;

		// Setup view layout
		LayoutInflater inflater = LayoutInflater.from(this);
		// infoLayout comes fresh from inflateRootView on each show, so only lockViewContainer is
		// cleared before adding.
		LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.view_lock_number_textview, null);
		etPassword = (PasswordTextView) linearLayout.findViewById(R.id.passwordTextView);
		infoLayout.addView(linearLayout);

		passwordView = (PasswordView) inflater.inflate(R.layout.view_lock_number, null);
		lockViewContainer.addView(passwordView);

		passwordView.setListener(passwordListener);
		passwordView.setOkButtonVisibility(View.VISIBLE);
		// randomKeys is handed to the pad, which controls how the keys are arranged.
		passwordView.setRandomPasswordKey(settings.randomKeys);

		// Check feedback code
		passwordView.setTactileFeedbackEnabled(settings.tactileFeedback);

		// Time-based passwords append four digits (hours and minutes)
		passwordLength = settings.password.length();
		if (settings.useTime) {
			passwordLength += 4;
		}

		// The display gets one slot per expected digit; for example, password 1234 with useTime
		// gives 8 slots.
		etPassword.setup(passwordLength, settings.passwordTextStyle);

		// Check switch button
		passwordView.setSwitchButtons(true);

		// Set button style
		passwordView.setButtonStyle(settings.selectorType);

		passwordView.setVisibility(View.VISIBLE);

		// Keeps settings.mode in step with the view just built.
		settings.mode = 1;

		return true;
	}

	/**
	 * Setup pattern view
	 */
	private final boolean setupPatternView() {
		// Remove all views of Number lock
		lockViewContainer.removeAllViews();

		// Set null password view
		passwordView = null;

		// Setup pattern view
		LayoutInflater inflater = LayoutInflater.from(this);
		// attachToRoot true adds the layout straight into lockViewContainer, so the pattern view
		// is then found inside the container.
		inflater.inflate(R.layout.view_lock_pattern, lockViewContainer, true);

		patternView = (PatternView) lockViewContainer.findViewById(R.id.patternView);
		patternView.setOnPatternListener(patternListener);
		patternView.setTactileFeedbackEnabled(settings.tactileFeedback);
		patternView.setInVisibleMode(settings.invisiblePattern);
		// patternSize and selectorType must be applied before reset.
		patternView.setSize(settings.patternSize);
		patternView.setPatternStyle(settings.selectorType);
		// Reset pattern view
		patternView.reset();

		patternView.setVisibility(View.VISIBLE);

		settings.mode = 2;

		return true;
	}

	/**
	 * Show lock view and animate the view
	 */
	private void showView() {
		// Also used to rebuild the overlay after a configuration change. Any running animation is
		// cancelled, and an attached view is removed, before a new tree is built from startIntent,
		// added to the window and populated. Only then does the state become SHOWING and the show
		// animation start.
		Log.v(TAG, "called showView (mViewState=" + viewState + ")");
		if (viewState == ViewState.HIDING || viewState == ViewState.SHOWING) {
			cancelHideAnimation();
		}
		if (viewState != ViewState.HIDDEN) {
			Log.w(TAG, "called showView but was not hidden");
			windowManager.removeView(lockView);
		}

		// Prepare setting, lock view from intent
		prepareFromIntent();

		// Inflate LockView
		lockView = inflateRootView();
		windowManager.addView(lockView, windowParams);

		// Populate views
		populateViews();

		viewState = ViewState.SHOWING;
		showViewAnimate();
	}

	/**
	 * Show lock view and animate the view
	 */
	private void showViewAnimate() {
		Log.v(TAG, "called showViewAnimate (mViewState=" + viewState + ")");
		// The animation plays only when both the resource and the duration are nonzero; otherwise
		// the view is marked shown at once.
		if (settings.showAnimationRes != 0 && settings.showAnimationDuration != 0) {
			showAnimation = AnimationUtils.loadAnimation(this, settings.showAnimationRes);
			showAnimation.setAnimationListener(new ShowAnimationListener(this));
			showAnimation.setDuration(settings.showAnimationDuration);
			showAnimation.setFillEnabled(true);
			lockRootView.startAnimation(showAnimation);
		} else {
			onViewShown();
		}
	}

	/**
	 * Hide Lock view and animate the view
	 */
	private void hideViewAnimate(boolean goHome) {
		// Hides at once when settings is null, when goHome is false, or when no hide animation is
		// configured. Otherwise it starts the animation after a 250 ms start offset, and
		// HideAnimationListener handles the end.
		Log.v(TAG, "called hideViewAnimate (mViewState=" + viewState + ")");
		if (settings == null) {
			onViewHidden();
		} else if (!goHome || settings.hideAnimationRes == 0 || settings.hideAnimationDuration == 0) {
			onViewHidden();
		} else {
			hideAnimation = AnimationUtils.loadAnimation(this, settings.hideAnimationRes);
			hideAnimation.setDuration(settings.hideAnimationDuration);
			hideAnimation.setFillEnabled(true);
			hideAnimation.setDetachWallpaper(false);

			hideAnimation.setStartOffset(250L);

			hideAnimation.setAnimationListener(new HideAnimationListener(this));
			lockRootView.startAnimation(hideAnimation);
		}
	}

	/**
	 * Shake view
	 */
	@SuppressLint("NewApi")
	public void shakeView(final Context ctx, TextView view, final float num, final int count) {
		// Each step moves the view to num dp over 50 ms. ShakeAnimatorListener receives count and
		// num, and a call with count 6 ends the chain by clearing the view's animation. On API
		// levels below Honeycomb nothing happens.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (count == 6) {
				view.clearAnimation();
				return;
			}

			AnimatorSet shake = new AnimatorSet();
			shake.playTogether(ObjectAnimator.ofFloat(view, "translationX", AppHelper.dpToPx(num, ctx)));
			shake.setDuration(50);
			shake.addListener(new ShakeAnimatorListener(this, ctx, view, count, num));
			shake.start();
		}
	}

	/**
	 * Overridden methods
	 */

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind to this service; it is driven by startService
		// intents.
		return null;
	}

	@Override
	public void onClick(View view) {
		// Only the more button is handled; a click opens the normal forgot-password item.
		switch (view.getId()) {
		case R.id.btnMore:
			showMoreMenu(view, false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		// When config change, need to resetup the view (Hide and show again)
		Log.d(TAG, "onConfigChange");
		// Rebuilds the overlay only while it is shown or showing, so the new orientation and
		// layout apply; HIDING and HIDDEN are left alone.
		if (viewState == ViewState.SHOWING || viewState == ViewState.SHOWN) {
			showView();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// The tracker must exist before populateViews logs the show event.
		tracker = new Tracker(this);
		mainHandler = new Handler();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (tracker != null) {
			tracker = null;
		}

		if (appLockService != null) {
			appLockService = null;
		}

		if (patternView != null) {
			patternView = null;
		}

		if (passwordView != null) {
			passwordView = null;
		}

		if (etPassword != null) {
			etPassword = null;
		}

		Log.v(TAG, "onDestroy (mServiceState=" + serviceState + ")");
		// Unbinds in both BINDING and BOUND, since bindService was already called in either case.
		if (serviceState != ServiceState.NOT_BOUND) {
			Log.v(TAG, "onDestroy unbinding");
			unbindService(serviceConnection);
			serviceState = ServiceState.NOT_BOUND;
		}
		// Pending retries are removed before cancelling, so no retry restarts identification after
		// teardown.
		if (fingerprintManager != null) {
			if (retryHandler.hasMessages(1001)) {
				retryHandler.removeMessages(1001);
			}

			try {
				fingerprintManager.cancelIdentify();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			if (fingerprintManager != null) {
				fingerprintManager = null;
			}
			if (spass != null) {
				spass = null;
			}

			fingerprintPending = false;
			fingerprintIdentifying = false;
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		Log.d(TAG, "onKey() = " + keyCode);
		// Acts only on ACTION_DOWN. Back and home both send the user to the home screen without
		// counting as an unlock. Returning true consumes every key event on the root view.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_HOME:
				handleHide(false, true);
				break;
			case KeyEvent.KEYCODE_BACK:
				handleHide(false, true);
				break;

			default:
				break;
			}
		}
		return true;
	}

	@Override
	public boolean onLongClick(View v) {
		showMoreMenu(v, true);
		return true;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Log.d(TAG, "onLowMemory()");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Dispatches HIDE, FORCE_HIDE, or treats anything else as SHOW. A HIDE is honoured only
		// when no package is recorded or it names the current one. START_NOT_STICKY means the
		// system does not restart the service with a null intent after killing it.
		if (intent != null) {
			if (!intent.hasExtra(EXTRA_TARGET_PACKAGENAME)) {
				Log.w(TAG, "No packageName provided!");
			}

			if (ACTION_HIDE.equals(intent.getAction())) {
				final String hidePackage = intent.getStringExtra(EXTRA_TARGET_PACKAGENAME);
				if (packageName == null) {
					Log.w(TAG, "mPackageName == null");
				}
				if (packageName == null || packageName.equals(hidePackage)) {
					Log.d(TAG, "onStartCommand, HIDE: " + packageName + "(current:" + packageName + ")");

					if (intent.hasExtra(EXTRA_TIME)) {
						long commandTime = intent.getLongExtra(EXTRA_TIME, 0);
						// Equal times are accepted; for example, with lastCommandTime 5000, a HIDE
						// stamped 4000 is ignored while 5000 or later goes through.
						if (commandTime >= lastCommandTime) {
							lastCommandTime = commandTime;
						} else {
							Log.w(TAG, "Buggy Ignoring unordered HIDE command at " + commandTime + ", last command was " + lastCommandTime);
							return START_NOT_STICKY;
						}
					}

					String targetOpen = intent.getStringExtra(EXTRA_TARGET_PACKAGENAME_OPEN);
					// With hideOnHome set, opening the system UI package does not dismiss the
					// lock.
					if (settings != null && settings.hideOnHome && "com.android.systemui".equals(targetOpen)) {
						return START_NOT_STICKY;
					} else {
						handleHide(true, true);
					}
				} else {
					Log.w(TAG, "onStartCommand HIDE: Was shown for " + packageName + ", not hiding for" + hidePackage);
				}
			} else if (ACTION_FORCE_HIDE.equals(intent.getAction())) {
				// Force-hide skips the animation and applies only while the lock is for this app
				// itself or for no package.
				boolean isThisPackage = intent.getBooleanExtra(EXTRA_IS_MY_PACKAGE, true);
				if (isThisPackage && (packageName == null || packageName.equals(this.getPackageName()))) {
					hideView(false);
				}
			} else {
				Log.d(TAG, "onStartCommand, SHOW: " + intent.getStringExtra(EXTRA_TARGET_PACKAGENAME));
				// Storing the intent first lets showView and prepareFromIntent, and later
				// configuration rebuilds, read the same request.
				startIntent = intent;
				packageName = startIntent.getStringExtra(EXTRA_TARGET_PACKAGENAME);

				turnOffService = intent.getBooleanExtra(EXTRA_TURN_OFF_SERVICE, false);

				// Cancels a running hide animation so its completion cannot remove the new view;
				// showView then detaches the old view itself.
				if (viewState == ViewState.HIDING) {
					Log.w(TAG, "SHOW called but ViewState was HIDING, canceling HIDE");
					cancelHideAnimation();
				}
				showView();
			}
		}
		return START_NOT_STICKY;
	}
}
