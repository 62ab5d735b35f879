/*
 * Receives surface create, change and destroy events, each with only its SurfaceHolder.
 */
package com.ss.ttm.player;

import android.view.SurfaceHolder;

public interface ITTSHCListener {
	void onSurfaceCreated(SurfaceHolder holder);
	void onSurfaceChanged(SurfaceHolder holder);
	void onSurfaceDestroyed(SurfaceHolder holder);
}
