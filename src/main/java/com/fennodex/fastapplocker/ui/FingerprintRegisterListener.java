/*
 * Registration callback handed to registerFinger; when registration finishes it turns the
 * fragment's fingerprint switch on.
 */
package com.fennodex.fastapplocker.ui;

import com.samsung.android.sdk.pass.SpassFingerprint;

class FingerprintRegisterListener implements SpassFingerprint.RegisterListener {
    final SettingsFragment fragment;

    FingerprintRegisterListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinished() {
        fragment.fingerPrintPref.setChecked(true);
    }
}
