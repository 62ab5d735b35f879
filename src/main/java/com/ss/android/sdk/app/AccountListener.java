package com.ss.android.sdk.app;

/**
 * Told when the account changes (login, logout, refresh), like {@link AccountRefreshListener}:
 * onAccountRefresh(success, tipType).
 */
public interface AccountListener extends AccountRefreshListener {
}
