package com.ss.android.essay.base.web;

/**
 * A web page that hears of state changes the app makes (AppData tells every registered one): an
 * essay's state, a subscription's state, the user's login state. The pages pass them on to the
 * page's script as JS events.
 */
public interface JavascriptCallback {
    void onEssayStateChanged(String id, long groupId, int status);

    void onSubscribeStateChanged(String id, int status);

    void onUserStateChanged(boolean isLogin);
}
