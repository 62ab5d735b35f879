package com.ss.android.essay.module.feedback;

import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.newmedia.BaseAppData;

/** The answer of a background feedback fetch: new replies light the app's new-feedback flag. */
public class FeedbackResultHandler implements WeakHandler.IHandler {
    @Override
    public void handleMsg(Message msg) {
        if (msg.what == FeedbackFetchThread.MSG_OK && msg.obj instanceof Integer && (Integer) msg.obj > 0) {
            BaseAppData.inst().setHasNewFeedback(true);
        }
    }
}
