package com.fennodex.fastapplocker.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.fennodex.fastapplocker.adapter.SelectableAppListAdapter;
import com.vnnewsolutions.applockpro.R;

/**
 * App picker. Row clicks toggle selection by position, and the menu sorts or selects all apps at
 * once.
 */
public class SelectAppsActivity extends android.support.v7.app.AppCompatActivity implements AdapterView.OnItemClickListener {
    Context context;
    SelectableAppListAdapter appListAdapter;
    ListView appList;
    ProgressBar progressView;
    Button saveButton;
    private Toolbar toolbar;
    private android.support.v7.app.ActionBar actionBar;
    private SearchView searchView;

    private void setAllSelected(boolean selected) {
        appListAdapter.setAllSelected(selected);
    }

    @Override
    public void onBackPressed() {
        // The first back press collapses an open search; only a back press with search closed
        // leaves the screen.
        if (searchView != null && !searchView.isIconified()) {
            searchView.setIconified(true);
            searchView.onActionViewCollapsed();
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_apps);
        context = this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Setting toolbar color
        toolbar.setTitleTextColor(getResources().getColor(R.color.locker_head_text_color));
        // Setting toolbar nav button
        toolbar.setNavigationIcon(R.drawable.ic_ab_back);
        // set toolbar
        try{setSupportActionBar(toolbar);}catch(Throwable t){}
        // set toolbar navigation
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        appList = (ListView) findViewById(R.id.lvAppList);
        progressView = (ProgressBar) findViewById(R.id.processingView);
        saveButton = (Button) findViewById(R.id.btnSave);
        saveButton.setOnClickListener(new SaveClickListener(this));

        appListAdapter = new SelectableAppListAdapter(context);
        appListAdapter.setListener(new SelectAppsListener(this));
        appList.setOnItemClickListener(this);
        appList.setAdapter(appListAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.apps, menu);
        // searchView stays null until the menu is created, which is why onBackPressed checks it
        // for null.
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.apps_menu_search));
        SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        searchAutoComplete.setTextColor(getResources().getColor(R.color.locker_head_text_color));

        ImageView searchButton  = (ImageView)searchView.findViewById(R.id.search_button);
        searchButton.setImageResource(R.drawable.ic_action_search);

        searchView.setOnQueryTextListener(new SearchQueryListener(this));
        return true;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        Log.e("Alden", "click items in list = " + position);
        // Guards against clicks that arrive before onCreate has created the adapter.
        if (appListAdapter != null) {
            appListAdapter.toggleSelection(position);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // Home goes through onBackPressed so an open search is collapsed before the screen
                // closes.
                onBackPressed();
                break;
            case R.id.apps_menu_sort:
                appListAdapter.sortApps();
                break;
            case R.id.apps_menu_select_all:
                setAllSelected(true);
                break;
            case R.id.apps_menu_unselect_all:
                setAllSelected(false);
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

}
