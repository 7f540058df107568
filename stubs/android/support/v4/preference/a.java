/*
 * Stand-in for the support-v4 preference fragment (android.support.v4.preference.a, a
 * PreferenceFragment for support fragments), which no registry here serves. A small working
 * replacement: a support Fragment that inflates a framework android.preference screen from xml and
 * binds it to a ListView with id android.R.id.list. Only the members SettingsFragment and
 * DiySettingsFragment call are here.
 */
package android.support.v4.preference;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public abstract class a extends Fragment {
    private PreferenceManager preferenceManager;
    private PreferenceScreen preferenceScreen;

    /** getPreferenceManager */
    public PreferenceManager a() {
        return preferenceManager;
    }

    /** addPreferencesFromResource: inflates the xml onto the current screen and sets it. */
    public void b(int preferencesResId) {
        try {
            Method inflate = PreferenceManager.class.getDeclaredMethod("inflateFromResource",
                    Context.class, int.class, PreferenceScreen.class);
            inflate.setAccessible(true);
            PreferenceScreen screen = (PreferenceScreen) inflate.invoke(preferenceManager,
                    getActivity(), preferencesResId, preferenceScreen);
            Method setPreferences = PreferenceManager.class.getDeclaredMethod("setPreferences",
                    PreferenceScreen.class);
            setPreferences.setAccessible(true);
            setPreferences.invoke(preferenceManager, screen);
            preferenceScreen = screen;
        } catch (Exception e) {
            throw new IllegalStateException("Cannot inflate preferences", e);
        }
    }

    /** findPreference */
    public Preference a(CharSequence key) {
        return preferenceManager.findPreference(key);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Hidden PreferenceManager(Activity, int firstRequestCode)
            Constructor<PreferenceManager> c = PreferenceManager.class.getDeclaredConstructor(
                    Activity.class, int.class);
            c.setAccessible(true);
            preferenceManager = c.newInstance(getActivity(), 100);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create PreferenceManager", e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        list.setId(android.R.id.list);
        if (preferenceScreen != null) {
            preferenceScreen.bind(list);
        }
        return list;
    }
}
