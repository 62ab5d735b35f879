/*
 * Declares a single callback method for a request to dismiss.
 */
package com.ss.android.essay.module_comment.ui;

public interface CommentCallback {
    void onDismissRequested();
}
