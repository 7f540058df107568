package com.fennodex.fastapplocker.ui;

import android.support.v4.view.ViewPager;

class MainPageChangeListener implements ViewPager.OnPageChangeListener {

    final MainActivity activity;

    MainPageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Index 2 is the settings page in MainPagerAdapter. settingsFragment stays null until that
        // page has been created.
        if (i == 2) {
            if (activity.settingsFragment != null) {
                activity.settingsFragment.refreshLockStatus();
            }
        }
    }

}
