/*
 * Runnable that opens GuideAccessibilityActivity with no transition animation; SettingsFragment
 * posts it 300 ms after opening accessibility settings, so the guide starts after that screen.
 */
package com.fennodex.fastapplocker.ui;

import android.content.Intent;

class GuideLaunchTask implements Runnable {
    final SettingsFragment settingsFragment;
    GuideLaunchTask(SettingsFragment settingsFragment) {
        this.settingsFragment =  settingsFragment;
    }
    public void run() {
        Intent guideIntent = new Intent(settingsFragment.getActivity(), GuideAccessibilityActivity.class);
        guideIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        settingsFragment.startActivity(guideIntent);
    }
}
