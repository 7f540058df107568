/*
 * Set on the lock view's show animation. Its end hands control to LockService.onViewShown; start
 * and repeat need no action.
 */
package com.fennodex.fastapplocker.lock;

import android.view.animation.Animation;

/**
 * Marks the lock view shown once its show animation ends.
 */
class ShowAnimationListener implements Animation.AnimationListener {
	final LockService service;

	ShowAnimationListener(LockService service) {
		this.service = service;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		service.onViewShown();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
