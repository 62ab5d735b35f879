/*
 * Callback contract for showing, updating, hiding and dismissing activity-scoped dialogs keyed by
 * an int, plus status, loading, duration and state queries and an account-refresh listener hook.
 */
package com.ss.android.essay.mi_live.support.callback;

import android.app.Activity;

public interface LiveEventListener2 {
    void showDialog(Activity activity, int n);

    void showStatus(Activity activity, boolean bl, boolean bl2);

    void setListener(AccountRefreshListener liveDialogListener);

    boolean isShowing();

    void hideDialog(Activity activity, int n);

    boolean isEnabled();

    void updateDialog(Activity activity, int n);

    boolean isLoading();

    long getDuration();

    void dismissDialog(Activity activity, int n);

    LiveState getState();
}
