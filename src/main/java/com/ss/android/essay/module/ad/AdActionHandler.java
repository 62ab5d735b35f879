package com.ss.android.essay.module.ad;

import android.content.Context;

/**
 * AD 打开处理
 *
 */

public interface AdActionHandler {
    /** 执行AD 打开 */
    void performAction(Context context, boolean newTask);
}
