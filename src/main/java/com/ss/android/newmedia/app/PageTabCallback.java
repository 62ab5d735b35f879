package com.ss.android.newmedia.app;

/**
 * A tab page of a pager that can show a menu (a dialog anchored at a row of its list) for one of
 * its rows: the row's position and the index of its view among the list's children.
 */
public interface PageTabCallback {

    void showMenuAt(int index, int childIndex);
}
