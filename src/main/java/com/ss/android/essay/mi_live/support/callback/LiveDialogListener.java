package com.ss.android.essay.mi_live.support.callback;

/**
 * The account state the wallet asks of the app: whether a user is logged in, whether the
 * authorising platform account is bound, and the user's id (getDuration).
 */
public interface LiveDialogListener {
    boolean isEnabled();

    boolean isShowing();

    long getDuration();
}
