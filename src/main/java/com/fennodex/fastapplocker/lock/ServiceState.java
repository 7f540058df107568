/*
 * Stages of one binding: none, requested, connected.
 */
package com.fennodex.fastapplocker.lock;

/**
 * LockService's binding to AppLockService.
 */
enum ServiceState {
	NOT_BOUND, BINDING, BOUND
}
