package com.bytedance.ies.uikit.popup;

import android.widget.AbsListView;

/** A dialog shown over one row of a list (e.g. a loading hint at the row being acted on). */
public interface ListAnchoredDialog {

    /** Shows the dialog at the row shown by the list's childIndex-th child (item position). */
    void showAt(AbsListView list, int position, int childIndex);

    void release();
}
