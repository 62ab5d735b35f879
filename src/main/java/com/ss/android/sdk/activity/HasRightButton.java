/*
 * Lets a screen expose its right-side title button as a TextView.
 */
package com.ss.android.sdk.activity;

import android.widget.TextView;

public interface HasRightButton {
    /**
     * 获取右侧按钮
     * @return 右侧按钮
     */
    public TextView getRightBtn();
}
