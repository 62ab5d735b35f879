/*
 * Single-method callback that performs an action given an Android Context.
 */
package com.ss.android.essay.basemodel.essay.model;

import android.content.Context;

public interface ContextAction {
    void perform(Context ctx);
}
