package com.fennodex.fastapplocker.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennodex.common.AppEvents;
import com.fennodex.fastapplocker.util.AppPreferences;
import com.vnnewsolutions.applockpro.R;

import java.util.ArrayList;
import java.util.Set;

/**
 * Lists the selected packages. An empty list shows only the start layout; otherwise the add button
 * shows, plus the rate banner until main_rated is set.
 */
public class AppListFragment extends Fragment {
    private RecyclerView recyclerView;
    private LinearLayout addButton;
    LinearLayout rateLayout;
    private RelativeLayout starLockerLayout;

    private RecyclerView.LayoutManager layoutManager;
    private AppListAdapter appListAdapter;
    private PackageManager packageManager;
    private Set selectedPackages;
    private SharedPreferences.Editor prefsEditor;
    private TextView rateButton;
    private TextView notNowButton;
    private Button startLockerButton;
    AppEvents ratingPrefs;

    public AppListFragment() {
        super();
    }

    public static AppListFragment newInstance(int someInt, String someTitle) {
        AppListFragment myFragment = new AppListFragment();
        Bundle args = new Bundle();
        args.putInt("someInt", someInt);
        args.putString("someTitle", someTitle);

        myFragment.setArguments(args);

        return myFragment;
    }

    final void startSelectAppsActivity() {
        Intent intent = new Intent(getActivity(), SelectAppsActivity.class);
        // Request code 500. onActivityResult reloads the list whatever the request or result code.
        startActivityForResult(intent, 500);
    }

    void updateVisibility(int appCount) {
        // With no apps the rate banner stays hidden even if the app was never rated.
        if (appCount == 0) {
            starLockerLayout.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.GONE);
            rateLayout.setVisibility(View.GONE);
        } else {
            starLockerLayout.setVisibility(View.GONE);
            addButton.setVisibility(View.VISIBLE);
            boolean isRateDone = ratingPrefs.getFlag("main_rated");
            if (!isRateDone) {
                rateLayout.setVisibility(View.VISIBLE);
            } else {
                rateLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_applist, container, false);
        prefsEditor = AppPreferences.getSharedPreferences(getActivity()).edit();
        ratingPrefs = new AppEvents(getActivity());
        packageManager = getActivity().getPackageManager();
        selectedPackages = AppPreferences.getSelectedPackages(getActivity());

        recyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);
        starLockerLayout = (RelativeLayout) rootView.findViewById(R.id.layout_star_locker);
        startLockerButton = (Button) rootView.findViewById(R.id.btn_Start_Locker);
        startLockerButton.setOnClickListener(new DelegatingClickListener(this));

        rateLayout = (LinearLayout) rootView.findViewById(R.id.layout_rate);
        rateButton = (TextView) rootView.findViewById(R.id.btn_rate);
        rateButton.setOnClickListener(new RateAppClickListener(this));

        notNowButton = (TextView) rootView.findViewById(R.id.btn_not_now);
        notNowButton.setOnClickListener(new DismissBannerClickListener(this));

        // this setting improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // specify an adapter filled with the selected packages
        appListAdapter = new AppListAdapter(this, getActivity(), recyclerView);
        // The adapter takes a list, so the set is copied and keeps the set's iteration order.
        ArrayList sortedPackages = new ArrayList(selectedPackages);

        appListAdapter.setApps(sortedPackages);
        recyclerView.setAdapter(appListAdapter);

        addButton = (LinearLayout) rootView.findViewById(R.id.btn_add);
        addButton.setOnClickListener(new ReloadClickListener(this));

        // Must run after all three layouts are looked up, since updateVisibility touches each of
        // them.
        updateVisibility(selectedPackages.size());

        setHasOptionsMenu(true);
        getActivity().setTitle(R.string.fragment_title_apps);

        // return the root view of the layout
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.v("AppsFragment", "onActivityResult");
        // Reloads on any result, including a cancel, then refreshes both the list and the layout
        // visibility.
        selectedPackages = AppPreferences.getSelectedPackages(getActivity());
        appListAdapter.setApps(new ArrayList(selectedPackages));
        appListAdapter.notifyDataSetChanged();
        updateVisibility(selectedPackages.size());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
    }

}
