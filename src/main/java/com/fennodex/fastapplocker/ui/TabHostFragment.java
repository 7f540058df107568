/*
 * Hosts the two inner tabs of MainActivity's second pager page: Password, showing
 * PasswordGridFragment, and Settings, showing DiySettingsFragment. The FragmentTabHost uses the
 * child fragment manager with realtabcontent as the container. Each indicator is styled once both
 * tabs exist, and TabChangeListener restyles them on every switch.
 */
package com.fennodex.fastapplocker.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vnnewsolutions.applockpro.R;

public class TabHostFragment extends Fragment {

    FragmentTabHost tabHost;
    private Context context;

    public static TabHostFragment newInstance(int someInt, String someTitle) {
        TabHostFragment myFragment = new TabHostFragment();

        Bundle args = new Bundle();
        args.putInt("someInt", someInt);
        args.putString("someTitle", someTitle);
        myFragment.setArguments(args);

        return myFragment;
    }
    
    /**
     * Expects the default text indicator layout, which has a TextView with android.R.id.title; an
     * indicator without one makes txt null and throws.
     */
    void styleTab(View v) {
        v.setBackgroundResource(R.drawable.tab_bg_selector);
        TextView txt = (TextView) v.findViewById(android.R.id.title);
        // A colour state list lets the text colour follow the tab's selected state without code on
        // each switch.
        txt.setTextColor(getResources().getColorStateList(R.color.tab_text_sub_main_selector));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dyi, container, false);
        
        context = container.getContext();

        tabHost = (FragmentTabHost) rootView.findViewById(android.R.id.tabhost);
        // setup must run before addTab; the child fragment manager keeps the tab fragments owned
        // by this fragment.
        tabHost.setup(getActivity(), getChildFragmentManager(), R.id.realtabcontent);

        tabHost.addTab(
                tabHost.newTabSpec("Password").setIndicator(getResources().getString(R.string.pref_list_lock_type_password)),
                PasswordGridFragment.class,
                null
        );

        tabHost.addTab(
                tabHost.newTabSpec("Settings").setIndicator(getResources().getString(R.string.nav_settings)),
                DiySettingsFragment.class,
                null
        );

        tabHost.setCurrentTab(0);
        
        // Styling comes after both addTab calls because the loop walks the tab widget's existing
        // children.
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            View v = tabHost.getTabWidget().getChildAt(i);
            styleTab(v);
        }

        // The listener is attached last, so the setCurrentTab(0) above cannot trigger it.
        tabHost.setOnTabChangedListener(new TabChangeListener(this));

        return rootView;
    }

}
