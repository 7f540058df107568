/*
 * Restyles tabs whenever TabHostFragment's current tab changes. It reapplies the background and
 * text colour selectors to every tab indicator, then once more to the current one.
 */
package com.fennodex.fastapplocker.ui;

import android.view.View;
import android.widget.TabHost;

class TabChangeListener implements TabHost.OnTabChangeListener {

    final TabHostFragment fragment;

    TabChangeListener(TabHostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTabChanged(String tab) {
        for (int i = 0; i < fragment.tabHost.getTabWidget().getChildCount(); ++ i) {
            View v = fragment.tabHost.getTabWidget().getChildAt(i);
            fragment.styleTab(v);
        }
        View v = fragment.tabHost.getTabWidget().getChildAt(fragment.tabHost.getCurrentTab());
        fragment.styleTab(v);
    }

}
