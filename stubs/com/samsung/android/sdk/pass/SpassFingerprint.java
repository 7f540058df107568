/*
 * The finger switch and the pending listener are static, so every instance shares them and they
 * stay set across tests until reset.
 */
package com.samsung.android.sdk.pass;

import android.content.Context;

/**
 * Stand-in for SpassFingerprint of the Samsung Pass SDK: enrols a finger and identifies it on the
 * sensor. The finger store and the match are static switches for runs and tests:
 * setRegisteredFinger sets whether a finger is enrolled, and triggerMatch ends the identification
 * in progress as a match or a failure.
 */
public class SpassFingerprint {
	public static final int STATUS_AUTHENTIFICATION_SUCCESS = 0;
	public static final int STATUS_AUTHENTIFICATION_FAILED = 16;

	private static boolean registeredFinger = false;
	private static IdentifyListener identifying;

	public interface IdentifyListener {
		void onFinished(int eventStatus);

		void onReady();

		void onStarted();

		void onCompleted();
	}

	public interface RegisterListener {
		void onFinished();
	}

	public SpassFingerprint(Context context) {
	}

	public static void setRegisteredFinger(boolean registered) {
		registeredFinger = registered;
	}

	/**
	 * Ends the identification in progress, if any, as a match (success) or a failure.
	 */
	public static void triggerMatch(boolean success) {
		IdentifyListener listener = identifying;
		if (listener == null) {
			return;
		}
		identifying = null;
		listener.onFinished(success ? STATUS_AUTHENTIFICATION_SUCCESS : STATUS_AUTHENTIFICATION_FAILED);
		listener.onCompleted();
	}

	public boolean hasRegisteredFinger() {
		return registeredFinger;
	}

	public void startIdentify(IdentifyListener listener) {
		identifying = listener;
		listener.onReady();
		listener.onStarted();
	}

	public void cancelIdentify() {
		identifying = null;
	}

	/**
	 * The stand-in enrols a finger at once.
	 */
	public void registerFinger(Context context, RegisterListener listener) {
		registeredFinger = true;
		listener.onFinished();
	}
}
