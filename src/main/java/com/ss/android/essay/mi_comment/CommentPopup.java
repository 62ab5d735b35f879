package com.ss.android.essay.mi_comment;

import android.content.DialogInterface;
import android.view.View;

import com.ss.android.sdk.SpipeItem;
import com.ss.android.sdk.data.CommentItem;

import java.util.List;

/**
 * Bound to one comment at a time through bindComment. Menu entries are plain strings passed to
 * setMenuItems.
 */
public interface CommentPopup {

    void bindComment(SpipeItem spipeItem, CommentItem commentItem);

    void dismiss();

    View getContentView();

    boolean isShowing();

    void setCancelable(boolean cancelable);

    void setMenuItems(List<String> list);

    /**
     * Uses the platform DialogInterface listener type.
     */
    void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener);

    void setTouchOutside(boolean touchOutside);

    void show();

    /** Forgets the text typed so far. */
    void clearDraft();

    /** Shows the picture button (when the settings allow pictures in comments). */
    void setPicEnabled(boolean enabled);
}
