/*
 * Two constants; Correct has ordinal 0 and Wrong has ordinal 1.
 */
package com.fennodex.fastapplocker.lock;

/**
 * How a PatternView shows the drawn pattern: Wrong draws it in red.
 */
public enum DisplayMode {
	Correct, Wrong
}
