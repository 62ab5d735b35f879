/*
 * Relays SurfaceHolder lifecycle callbacks to an ITTSHCListener, dropping them when the listener
 * is null.
 */
package com.ss.ttm.player;

import android.view.SurfaceHolder;

public class TTSHCallback implements SurfaceHolder.Callback {

	private final static String TAG = TTSHCallback.class.getSimpleName();
	private ITTSHCListener mListener = null;
	TTSHCallback(ITTSHCListener listener){
		mListener = listener;
	}
	/**
	 * Format, width and height are discarded; the listener receives only the holder.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		if(mListener != null)
			mListener.onSurfaceChanged(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if(mListener != null)
			mListener.onSurfaceDestroyed(holder);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if(mListener != null)
			mListener.onSurfaceCreated(holder);
	}
}
