package com.fennodex.fastapplocker.ui;

import android.support.v7.widget.dp;

class SearchQueryListener implements dp {

    final SelectAppsActivity activity;

    SearchQueryListener(final SelectAppsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean a(String query) {
        // Returns true without filtering; the query is not used.
        return true;
    }

    @Override
    public boolean b(String newText) {
        // A null adapter means the text is dropped, not queued.
        if (activity.adapter != null) {
            activity.adapter.getFilter().filter(newText);
        }
        return false;
    }
}
