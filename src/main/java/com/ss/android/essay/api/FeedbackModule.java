/*
 * Declares the feedback operations a separate module provides: dialogs, pages, per-item feedback
 * and release. The ServiceImpl annotation below names the implementing class and package that the
 * service lookup is pointed at, so renaming either breaks that link.
 */
package com.ss.android.essay.api;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ies.sm.service.ServiceImpl;

@ServiceImpl(className = "com.ss.android.essay.module.feedback.FeedBackModule", packageName = "com.ss.android.essay.module.feedback")
public interface FeedbackModule {
    public void showFeedbackDialog(Context context, boolean isDayMode, boolean isnightMode);

    public void showFeedbackPage(Context context);

    public void openFeedback(Activity activity, long requestCode, int schemaUrl);

    public void startFeedback(Context context);

    public void openFeedbackForItem(Context context, long groupId);

    public void release();
}
