/*
 * An instance is passed to ImModuleService.registerSessionState; it exposes an untyped Pair, an
 * unread count, and connect and disconnect calls.
 */
package com.ss.android.essay.mi_im.contract;

import android.app.Activity;

import android.content.Context;
import android.support.v4.util.Pair;

public interface ImSessionState {
    Pair getSessionInfo();

    int getUnreadCount();

    void initSession(Context context);

    void connect();

    void disconnect();

    /** Opens the system notices. */
    void openSystemNotice(Activity activity);
}
