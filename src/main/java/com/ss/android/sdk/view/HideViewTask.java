/*
 * A Runnable that sets the given ActionAnimView to INVISIBLE when run; showThenHide posts it to
 * fire after the exit animation's duration.
 */
package com.ss.android.sdk.view;

import android.view.View;

/** 动画时长结束后隐藏 view */
public class HideViewTask implements Runnable {
    final ActionAnimView view;
    HideViewTask(ActionAnimView view) {
        this.view = view;
    }
    @Override
    public void run() {
        this.view.setVisibility( View.INVISIBLE);
    }
}
