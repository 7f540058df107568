/*
 * Contract between the number pad and the code that reacts to its keys; PasswordView's click
 * handler calls onCharEntered, onClear and onComplete.
 */
package com.fennodex.fastapplocker.lock;

/**
 * Receives the keys of the number pad (PasswordView).
 */
public interface PasswordListener {

	/** A digit key was pressed; s holds the digit. */
	void onCharEntered(String s);

	/** The clear key was pressed. */
	void onClear();

	void onCancel();

	/** The OK key was pressed. */
	void onComplete();

	void onReset();

	void onStart();
}
