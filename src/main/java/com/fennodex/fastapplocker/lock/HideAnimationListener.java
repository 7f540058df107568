/*
 * Ties the end of the hide animation to LockService teardown, so the view is removed only after it
 * has finished animating.
 */
package com.fennodex.fastapplocker.lock;

import android.view.animation.Animation;

/**
 * Removes the lock view once its hide animation ends.
 */
class HideAnimationListener implements Animation.AnimationListener {
	final LockService service;

	HideAnimationListener(LockService service) {
		this.service = service;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Any cancellation or interruption that still ends the animation also reaches this call.
		service.onViewHidden();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
