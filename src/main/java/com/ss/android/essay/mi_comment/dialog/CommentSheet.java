/*
 * Declares a sheet set up by Intent and callback, whose SheetCallback reports an int position and
 * long id.
 */
package com.ss.android.essay.mi_comment.dialog;

import android.content.Intent;

public interface CommentSheet {

    void setCallback(SheetCallback callback);

    void setIntent(Intent intent);

    void show();

    interface SheetCallback {
        void onResult(int position, long id);
    }

}
