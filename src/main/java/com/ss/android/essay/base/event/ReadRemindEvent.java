package com.ss.android.essay.base.event;

import android.content.Context;

import com.ss.android.essay.basemodel.essay.model.ContextAction;

/**
 * The user tapped the "you have read up to here" reminder: the visible feed list refreshes.
 * The list does the work; the action itself has nothing more to do.
 */
public class ReadRemindEvent implements ContextAction {
    @Override
    public void perform(Context ctx) {
    }
}
