/*
 * A further ContextAction whose perform does nothing with the given context.
 */
package com.ss.android.essay.basemodel.essay.model;

import android.content.Context;

/**
 * 相当于 "do nothing"
 */
public class NoopContextAction implements ContextAction {

    @Override
    public void perform(Context ctx) {
    }
}
