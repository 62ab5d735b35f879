package com.ss.android.essay.base.feed.ui;

/** Brings a feed list back to the row the user had read up to (a list view position). */
public class RestorePositionRunnable implements Runnable {
    final EssayBaseFragment owner;
    final int viewPosition;

    RestorePositionRunnable(EssayBaseFragment owner, int viewPosition) {
        this.owner = owner;
        this.viewPosition = viewPosition;
    }

    @Override
    public void run() {
        if (owner.listView != null && viewPosition >= 0 && viewPosition < owner.listView.getCount()) {
            owner.listView.setSelection(viewPosition);
        }
    }
}
