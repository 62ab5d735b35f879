/*
 * Receives the new video width and height that MediaLiver unpacks from a core size-change event.
 */
package com.ss.aivsp;

public interface OnSizeChangeListener {

	void onSizeChange(int videoWidth, int videoHeight);
}
