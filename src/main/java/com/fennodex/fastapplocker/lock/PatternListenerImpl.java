package com.fennodex.fastapplocker.lock;

/**
 * Checks the pattern once a drawing ends.
 */
class PatternListenerImpl implements PatternListener {
	final LockService service;

	PatternListenerImpl(LockService service) {
		this.service = service;
	}

	@Override
	public void onPatternDetected() {
		service.checkPattern();
	}
}
