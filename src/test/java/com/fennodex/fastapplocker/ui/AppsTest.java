/*
 * Robolectric tests for picking which apps are protected and for the Apps tab that lists them.
 * setUp installs two launcher apps through the shadow package manager, makes AsyncTask work run at
 * once, and marks BETA protected in the preference store. The selection tests open
 * SelectAppsActivity, read rows straight from the list adapter, drive its menu and Save button,
 * then check the store. The store keeps one boolean per package name, and an unprotected app has
 * no key at all. The Apps tab tests host AppListFragment in a bare FragmentActivity and act on
 * each row through its popup menu.
 */
package com.fennodex.fastapplocker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.fennodex.fastapplocker.util.AppPreferences;
import com.vnnewsolutions.applockpro.R;

import java.time.Duration;
import java.util.concurrent.Executor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Jobs 2 and 3: choosing the protected apps, and the Apps tab that lists them. */
@RunWith(RobolectricTestRunner.class)
public class AppsTest {
    /**
     * Package names are also the keys in the protected-app store; ALPHA's label sorts before
     * BETA's, so Alpha is the first row by default.
     */
    private static final String ALPHA = "com.example.alpha";
    private static final String BETA = "com.example.beta";
    /**
     * Installed only in one test and without a launcher entry, yet the selection list is expected
     * to show it under a descriptive label.
     */
    private static final String SYSTEM_UI = "com.android.systemui";

    private Context context;
    /**
     * The same preferences AppPreferences reads and writes, so tests can see exactly what Save or
     * unprotect left behind.
     */
    private SharedPreferences store;

    @Before
    public void setUp() {
        // The package manager shadowed below belongs to this application, so apps installed here
        // are what the activities under test query.
        context = RuntimeEnvironment.getApplication();
        // The app list loads in an AsyncTask: run its background part at once.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                // Running the command on the calling thread finishes the background work before
                // execute returns; the UI side still goes through the main looper, which is why
                // openSelectApps idles after setup.
                command.run();
            }
        });
        install(ALPHA, "Alpha App");
        install(BETA, "Beta App");
        // Written with commit rather than apply so the value is on disk before any activity reads
        // the store.
        store = AppPreferences.getSharedPreferences(context);
        // BETA starts protected, so it shows as checked on the selection screen and appears on the
        // Apps tab without any other setup.
        store.edit().putBoolean(BETA, true).commit();
    }

    /** Installs the package without a launcher entry. */
    private ApplicationInfo installWithoutLauncher(String packageName, String label) {
        // Only a PackageInfo is registered, with no resolve info, so a MAIN/LAUNCHER query does
        // not return this package.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // nonLocalizedLabel lets loadLabel return the label without needing any string resources.
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(context.getPackageManager()).installPackage(info);
        // Returned so install can attach the same ApplicationInfo to its launcher activity.
        return info.applicationInfo;
    }

    private void install(String packageName, String label) {
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        // The activity name is derived from the package, e.g. "com.example.alpha.Main"; it only
        // has to be unique, not a real class.
        launcher.activityInfo.name = packageName + ".Main";
        launcher.activityInfo.applicationInfo = installWithoutLauncher(packageName, label);
        ShadowPackageManager packageManager = shadowOf(context.getPackageManager());
        // Registering under ACTION_MAIN plus CATEGORY_LAUNCHER is what makes the app show up in a
        // launcher query.
        packageManager.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
    }

    private static void idle() {
        // Runs every task already queued on the main looper without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(ListView list, int position) {
        // A null convertView makes the adapter inflate a fresh row, so the result reflects current
        // adapter data even though the list is never laid out.
        return list.getAdapter().getView(position, null, list);
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.txtAppName)).getText().toString();
    }

    private static boolean checked(View row) {
        return ((CheckBox) row.findViewById(R.id.chkSelected)).isChecked();
    }

    private SelectAppsActivity openSelectApps() {
        // setup drives create, start and resume; the idle that follows delivers the posted result
        // of the app list load.
        SelectAppsActivity activity = Robolectric.buildActivity(SelectAppsActivity.class).setup().get();
        idle();
        return activity;
    }

    @Test
    public void selectAppsListsSortsFiltersSelectsAllAndSaves() throws Exception {
        SelectAppsActivity activity = openSelectApps();
        ListView list = (ListView) activity.findViewById(R.id.lvAppList);
        // Only the two launcher apps are listed, in ascending label order, and Beta is checked
        // from setUp.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Alpha App", name(row(list, 0)));
        assertFalse(checked(row(list, 0)));
        assertTrue(checked(row(list, 1)));
        // Save is enabled because one app is already selected.
        assertTrue(activity.findViewById(R.id.btnSave).isEnabled());

        // The sort item reverses the order, so Beta comes first.
        shadowOf(activity).clickMenuItem(R.id.apps_menu_sort);
        assertEquals("Beta App", name(row(list, 0)));

        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        MenuItem search = toolbar.getMenu().findItem(R.id.apps_menu_search);
        ((SearchView) search.getActionView()).setQuery("alp", false);
        // The filter runs on its own thread and publishes on the UI thread.
        for (int i = 0; i < 200 && list.getAdapter().getCount() != 1; i++) {
            // Polls for up to 200 rounds of 10 ms, about 2 seconds, and idles the main looper each
            // round so the published filter result can reach the adapter.
            Thread.sleep(10);
            idle();
        }
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Alpha App", name(row(list, 0)));

        // Select all acts on the filtered list of just Alpha; Beta stays true from setUp, so both
        // keys end up true.
        shadowOf(activity).clickMenuItem(R.id.apps_menu_select_all);
        activity.findViewById(R.id.btnSave).performClick();
        // Moving the clock 250 ms lets any delayed save and finish work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));

        assertTrue(store.getBoolean(ALPHA, false));
        assertTrue(store.getBoolean(BETA, false));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        // With no password stored, saving moves on to ChangePasswordActivity to set one.
        assertEquals(ChangePasswordActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void savingWithPasswordStoredDropsUncheckedAppStoresSystemUiAndOpensNothingElse() {
        // Two system packages with no launcher entry; they are expected after the launcher apps,
        // with descriptive labels instead of their own.
        installWithoutLauncher(SYSTEM_UI, "SystemUI");
        installWithoutLauncher("com.android.packageinstaller", "Package installer");
        // With a password already stored, Save just finishes, as the null next activity below
        // shows.
        new AppPreferences(context).putString(R.string.pref_key_password, "1234").commit();
        SelectAppsActivity activity = openSelectApps();
        ListView list = (ListView) activity.findViewById(R.id.lvAppList);
        // 2 launcher apps plus 2 system entries give 4 rows.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Install / uninstall apps", name(row(list, 2)));
        assertEquals("System UI (notifications, recent apps)", name(row(list, 3)));
        // Clicking row 1, Beta, toggles its check off.
        list.performItemClick(null, 1, 1);
        assertFalse(checked(row(list, 1)));
        list.performItemClick(null, 3, 3);

        activity.findViewById(R.id.btnSave).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));

        // An unchecked app is removed from the store, not saved as false.
        assertFalse(store.contains(BETA));
        assertTrue(store.getBoolean(SYSTEM_UI, false));
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        RecyclerView apps = (RecyclerView) showAppsTab().findViewById(R.id.my_recycler_view);
        assertEquals(1, apps.getAdapter().getItemCount());
        // The Apps tab then lists only the system entry, shown under its descriptive label.
        assertEquals("System UI (notifications, recent apps)", rowName(apps, 0));
    }

    private View showAppsTab() {
        // Each call builds a new host and fragment, so the tab re-reads the store; the rate banner
        // test relies on this.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppListFragment fragment = AppListFragment.newInstance(0, "Apps");
        // commitNow attaches the fragment right away, so getView below is not null.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return fragment.getView();
    }

    private static String rowName(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition needs the RecyclerView to have laid out and bound that
        // row; it gives null otherwise.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.txtAppName)).getText().toString();
    }

    /**
     * Depth-first search that returns the first ListView at or below view, or null if there is
     * none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row, then the item of the popup menu it opens. */
    private void chooseFromRowMenu(RecyclerView list, int position, int itemId) {
        // Clicking a row opens a popup menu; its list is found inside the application's latest
        // popup window.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ListView menu = findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Items are matched by id rather than position, so the order of the menu does not
            // matter.
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == itemId) {
                menu.performItemClick(null, i, i);
            }
        }
        // A full second on the clock lets the dismissal and the list refresh finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void appsTabListsProtectedAppsAndRowMenuUnprotects() {
        // Both apps protected: the tab shows Alpha then Beta, and the empty-state layout stays
        // hidden.
        store.edit().putBoolean(ALPHA, true).commit();
        View root = showAppsTab();
        RecyclerView list = (RecyclerView) root.findViewById(R.id.my_recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Alpha App", rowName(list, 0));
        assertEquals("Beta App", rowName(list, 1));
        assertEquals(View.GONE, root.findViewById(R.id.layout_star_locker).getVisibility());

        // Unprotecting one row removes only that package's key and its row.
        chooseFromRowMenu(list, 0, R.id.apps_menu_unprotected);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Beta App", rowName(list, 0));
        assertFalse(store.contains(ALPHA));
        assertTrue(store.contains(BETA));

        // Unprotect all clears the whole store, which is what brings back the empty-state layout.
        chooseFromRowMenu(list, 0, R.id.apps_menu_unprotected_all);
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(store.getAll().isEmpty());
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_star_locker).getVisibility());

        // The empty state's button opens the selection screen; the start is recorded on the
        // application.
        root.findViewById(R.id.btn_Start_Locker).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SelectAppsActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void rateBannerNotNowHidesItAndRateKeepsItHidden() {
        View root = showAppsTab();
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_rate).getVisibility());
        // "Not now" hides the banner only in this view: a fresh tab shows it again.
        root.findViewById(R.id.btn_not_now).performClick();
        assertEquals(View.GONE, root.findViewById(R.id.layout_rate).getVisibility());

        root = showAppsTab();
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_rate).getVisibility());
        // "Rate" hides the banner for good: the third tab, built from scratch, starts with it
        // gone.
        root.findViewById(R.id.btn_rate).performClick();
        assertEquals(View.GONE, root.findViewById(R.id.layout_rate).getVisibility());

        assertEquals(View.GONE, showAppsTab().findViewById(R.id.layout_rate).getVisibility());
    }
}
