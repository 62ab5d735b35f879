package com.ss.android.essay.base.app;

/**
 * A tab page of the main screen that follows its tab: EssayTabActivity.onTabChanged tells the page
 * it leaves (onTabLeave) and the page it shows (onTabEnter), each with the page itself.
 */
public interface LoginStateListener {

    void onTabEnter(LoginStateListener fragment);

    void onTabLeave(LoginStateListener fragment);
}
