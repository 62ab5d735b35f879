package com.ss.android.essay.mi_live.support.callback;

/**
 * Told when the account changes: whether a user is signed in now, and for which platform.
 */
public interface AccountRefreshListener {
    void onAccountChanged(boolean login, int platform);
}
