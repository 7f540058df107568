/*
 * Filters the app list as the search text changes, passing each new string to the adapter's filter
 * once the adapter exists.
 */
package com.fennodex.fastapplocker.ui;

import android.support.v7.widget.SearchView;

class SearchQueryListener implements SearchView.OnQueryTextListener {

    final SelectAppsActivity activity;

    SearchQueryListener(final SelectAppsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning true marks submit as handled, so pressing search does nothing beyond the live
        // filtering.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (activity.appListAdapter != null) {
            activity.appListAdapter.getFilter().filter(newText);
        }
        // Returning false leaves the SearchView's default handling in place.
        return false;
    }
}
