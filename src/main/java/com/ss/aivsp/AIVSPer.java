package com.ss.aivsp;

/**
 * A source of the capture/encode core that reports errors: the core (or a source it drives) calls
 * onError, which goes to the error listener; sendWraperStatue tells the core the state of its
 * input wrapper.
 */
public abstract class AIVSPer extends AVSource {

    private OnErrorListener mErrorListener;

    public void setErrorListener(OnErrorListener listener) {
        mErrorListener = listener;
    }

    /** Called by the core and by the sources (type: an OnErrorListener constant). */
    public void onError(int type, int data) {
        OnErrorListener listener = mErrorListener;
        if (listener != null) {
            listener.onError(type, data);
        }
    }

    public void sendWraperStatue(int statue) {
        _sendWraperStatue(mSafeHandle, statue);
    }

    private static native void _sendWraperStatue(long handle, int statue);
}
