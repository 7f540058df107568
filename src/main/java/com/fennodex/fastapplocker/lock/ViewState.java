/*
 * The constants follow the view's cycle: hidden, show animation, shown, hiding.
 */
package com.fennodex.fastapplocker.lock;

/**
 * Where LockService's lock view is: HIDDEN, SHOWING (show animation running), SHOWN, HIDING.
 */
enum ViewState {
	HIDDEN, SHOWING, SHOWN, HIDING
}
