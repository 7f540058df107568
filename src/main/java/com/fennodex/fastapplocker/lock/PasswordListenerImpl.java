/*
 * Bridges the number pad to LockService. Keys edit the service's etPassword, and a check calls
 * LockService.checkPassword and then reads the service's viewState to tell a right entry from a
 * wrong one.
 */
package com.fennodex.fastapplocker.lock;

/**
 * The lock screen's number pad: digits go into etPassword, and the entry is checked once it has
 * the password's length or OK is pressed. A wrong entry is cleared, shakes the footer and counts
 * as a failed attempt.
 */
class PasswordListenerImpl implements PasswordListener {
	final LockService service;

	PasswordListenerImpl(LockService service) {
		this.service = service;
	}

	/**
	 * The flag is true when OK started the check (onComplete) and false when reaching the length
	 * did (onCharEntered).
	 */
	private void check(boolean isOK) {
		service.checkPassword(isOK);
		// A right entry has started hiding the view; a wrong one leaves it up.
		if (service.viewState == ViewState.SHOWN || service.viewState == ViewState.SHOWING) {
			service.etPassword.clear();
			service.shakeView(service.getApplicationContext(), service.footerTv, 2.0F, 0);
			service.broadcastAccessFail();
		}
	}

	@Override
	public void onCharEntered(String s) {
		service.etPassword.append(s.charAt(0));
		// With passwordLength 4, the fourth digit starts a check without OK; >= also covers an
		// entry that is already longer.
		if (service.etPassword.getLength() >= service.passwordLength) {
			check(false);
		}
	}

	@Override
	public void onClear() {
		service.etPassword.clear();
	}

	/**
	 * Cancel, reset and start need no action on the lock screen.
	 */
	@Override
	public void onCancel() {
	}

	@Override
	public void onComplete() {
		check(true);
	}

	@Override
	public void onReset() {
	}

	@Override
	public void onStart() {
	}
}
