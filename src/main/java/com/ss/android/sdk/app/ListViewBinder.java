package com.ss.android.sdk.app;

import android.widget.AbsListView;

/** An adapter that wants the list it feeds (e.g. to follow its rows). */
public interface ListViewBinder {
    void bindListView(AbsListView listView);
}
