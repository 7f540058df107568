/*
 * Carries the shake from one animation step to the next: on each end it calls shakeView with the
 * offset negated and the count plus one. Starting from 2.0 at count 0, the calls go -2.0 at 1, 2.0
 * at 2, and so on.
 */
package com.fennodex.fastapplocker.lock;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.widget.TextView;

/**
 * Chains the shake: each step's end starts the next one in the other direction, until
 * LockService.shakeView stops at count 6.
 */
class ShakeAnimatorListener extends AnimatorListenerAdapter {
	final LockService service;
	final Context context;
	final TextView view;
	final int count;
	final float num;

	ShakeAnimatorListener(LockService service, Context context, TextView view, int count, float num) {
		this.service = service;
		this.context = context;
		this.view = view;
		this.count = count;
		this.num = num;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		service.shakeView(context, view, -num, count + 1);
	}
}
