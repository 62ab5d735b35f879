/*
 * Keeps a single static string that callers set and read.
 */
package com.ss.android.sdk;

public class SharedStringHolder {
	private static String sharedValue;

	public static void setSharedValue(String newValue) {
		sharedValue = newValue;
	}

	public static String getSharedValue() {
		return sharedValue;
	}

}
