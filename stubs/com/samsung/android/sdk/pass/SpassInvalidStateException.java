package com.samsung.android.sdk.pass;

/**
 * Stand-in for SpassInvalidStateException of the Samsung Pass SDK: what identification throws
 * once too many tries have failed. The stand-in sensor never throws it.
 */
public class SpassInvalidStateException extends IllegalStateException {
}
