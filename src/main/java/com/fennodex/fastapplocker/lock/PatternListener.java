package com.fennodex.fastapplocker.lock;

/**
 * Receives the end of a drawing on a PatternView.
 */
public interface PatternListener {

	/** Called when the finger leaves the grid after at least one dot was drawn. */
	void onPatternDetected();
}
