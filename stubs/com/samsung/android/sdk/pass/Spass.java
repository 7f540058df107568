/*
 * A sensor exists only after setSensorPresent(true), and initialize does nothing.
 */
package com.samsung.android.sdk.pass;

import android.content.Context;

/**
 * Stand-in for Spass of the Samsung Pass SDK (com.samsung.android.sdk.pass), the entry point of
 * Samsung's fingerprint sensor, which no registry here serves. The sensor is a switch that runs
 * and tests set with setSensorPresent; there is none by default.
 */
public class Spass {
	public static final int DEVICE_FINGERPRINT = 0;

	private static boolean sensorPresent = false;

	public static void setSensorPresent(boolean present) {
		sensorPresent = present;
	}

	public void initialize(Context context) {
	}

	public boolean isFeatureEnabled(int type) {
		return type == DEVICE_FINGERPRINT && sensorPresent;
	}
}
