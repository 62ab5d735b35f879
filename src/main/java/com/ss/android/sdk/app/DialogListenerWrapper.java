package com.ss.android.sdk.app;

import android.content.DialogInterface;

import java.lang.ref.WeakReference;

/**
 * Hands a dialog's show, dismiss and cancel on to a listener that the dialog holds only weakly: the
 * screen keeps its listener (a field) and the dialog cannot keep the screen alive.
 */
public class DialogListenerWrapper implements DialogStateListener {
    private final WeakReference<DialogStateListener> listenerRef;

    public DialogListenerWrapper(DialogStateListener listener) {
        this.listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        DialogStateListener listener = listenerRef.get();
        if (listener != null) {
            listener.onShow(dialog);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        DialogStateListener listener = listenerRef.get();
        if (listener != null) {
            listener.onDismiss(dialog);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        DialogStateListener listener = listenerRef.get();
        if (listener != null) {
            listener.onCancel(dialog);
        }
    }
}
