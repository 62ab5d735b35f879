package com.ss.android.essay.base.main.widget;

/**
 * A host of the home tab's top bar (EssayTabActivity): MainFragment asks it to put the bar back
 * in place (shown, not scrolled away) when the page changes.
 */
public interface TopBarCallback {
    void resetTopBar();
}
