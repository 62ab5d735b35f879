/*
 * Mirrors a bar text view's selected state onto a companion view, so the drawable behind the text
 * follows it when selected or cleared.
 */
package com.ss.android.essay.base.feed.adapter.multipart;

import android.view.View;

/**
 * Adjust drawable state from text view
 */
public class BottomBarSelectListener implements BottomBarWidgetTextView.OnSetSelectedListener {

    final EssayBottomBarHolder holder;
    final View view;

    BottomBarSelectListener(EssayBottomBarHolder holder, View view) {
        this.holder = holder;
        this.view = view;
    }

    @Override
    public void onSetSelected(boolean selected) {
        view.setSelected(selected);
    }
}
