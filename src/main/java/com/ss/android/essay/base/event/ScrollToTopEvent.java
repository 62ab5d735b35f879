package com.ss.android.essay.base.event;

import android.content.Context;

import com.ss.android.essay.basemodel.essay.model.ContextAction;

/** The channel list goes back to its top. */
public class ScrollToTopEvent implements ContextAction {
    @Override
    public void perform(Context ctx) {
    }
}
