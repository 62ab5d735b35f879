/*
 * Forwards a tap anywhere on a bottom-bar widget's container to its text view, so the whole area
 * behaves like tapping the text.
 */
package com.ss.android.essay.base.feed.adapter.multipart;

import android.view.View;

public class BottomBarClickListener implements View.OnClickListener {

    final EssayBottomBarHolder holder;
    final BottomBarWidgetTextView widget;

    BottomBarClickListener(EssayBottomBarHolder holder, BottomBarWidgetTextView widget) {
        this.holder = holder;
        this.widget = widget;
    }

    @Override
    public void onClick(View v) {
        widget.performClick();
    }
}
