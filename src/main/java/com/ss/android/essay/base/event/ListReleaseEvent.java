package com.ss.android.essay.base.event;

import android.content.Context;

import com.ss.android.essay.basemodel.essay.model.ContextAction;

/** The feed lists let go of their list views (their adapters stop their players and timers). */
public class ListReleaseEvent implements ContextAction {
    @Override
    public void perform(Context ctx) {
    }
}
