/*
 * Declares a dialog that can be shown, dismissed and queried, with setButtons taking a permission
 * group and three click listeners.
 */
package com.ss.android.essay.mi_comment;

import android.view.View;

public interface CommentDialog {

    void setButtons(String permissionGroup, View.OnClickListener cancelListener, View.OnClickListener downloadListener, View.OnClickListener forbidListener);

    void dismiss();

    boolean isShowing();

    void show();

}
