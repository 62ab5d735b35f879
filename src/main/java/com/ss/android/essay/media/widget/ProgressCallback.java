package com.ss.android.essay.media.widget;

/**
 * The step behind a MuxProgressDialog: whether the back key may close the dialog, and, when it
 * does, the step's work files to drop. Steps answer only what they keep.
 */
public interface ProgressCallback {
    default boolean isBackEnabled() {
        return true;
    }

    default boolean deleteTempFiles() {
        return false;
    }

    default void onCopyFinished(Object msg) {
    }
}
