/*
 * ContextAction whose perform ignores the context and does nothing.
 */
package com.ss.android.essay.basemodel.essay.model;

import android.content.Context;

/**
 * 一个"空"的动作
 *
 */
public class NoopAction implements ContextAction {

    @Override
    public void perform(Context ctx) {
    }

}
