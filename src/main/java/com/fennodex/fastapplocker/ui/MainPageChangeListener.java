/*
 * Pager listener for MainActivity that reacts only to page selection. When page 2, the settings
 * page built by MainPagerAdapter, becomes current, it refreshes that fragment's lock status.
 */
package com.fennodex.fastapplocker.ui;

import android.support.v4.view.ViewPager;

class MainPageChangeListener implements ViewPager.OnPageChangeListener {

    final MainActivity activity;

    MainPageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (position == 2) {
            // settingsFragment is set only inside MainPagerAdapter.getItem(2), so it stays null
            // until the adapter has built that page.
            if (activity.settingsFragment != null) {
                activity.settingsFragment.refreshLockStatus();
            }
        }
    }

}
