package com.fennodex.fastapplocker.ui;

import android.view.View;

/**
 * Forwards every click to AppListFragment.startSelectAppsActivity, whichever view was clicked.
 */
class DelegatingClickListener implements View.OnClickListener {

    final AppListFragment owner;

    DelegatingClickListener(AppListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.startSelectAppsActivity();
    }

}
