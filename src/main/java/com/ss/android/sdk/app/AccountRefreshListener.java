/*
 * Callback for an account refresh result, carrying a success flag and a tip type.
 */
package com.ss.android.sdk.app;

public interface AccountRefreshListener {

    void onAccountRefresh(boolean success, int tipType);

}
