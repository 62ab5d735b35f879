/*
 * Declares a single check that reports whether something is available.
 */
package com.ss.android.essay.api;

public interface Availability {
	boolean isAvailable();
}
