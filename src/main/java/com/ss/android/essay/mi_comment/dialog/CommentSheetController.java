/*
 * Declares controls for a sheet: open, close, refresh, reset, animate to a view, take an Intent
 * and item count, and expose two string item lists.
 */
package com.ss.android.essay.mi_comment.dialog;

import android.content.Intent;
import android.view.View;

import java.util.List;

public interface CommentSheetController {

    void animateTo(View target, Runnable cb);

    void close();

    List<String> getLeftItems();

    List<String> getRightItems();

    void handleIntent(Intent intent);

    void open();

    void refresh();

    void reset();

    void setItemCount(int count);

}
