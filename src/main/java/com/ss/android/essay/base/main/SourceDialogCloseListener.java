/*
 * Closes the source dialog without an answer: it fades the dialog out, then
 * SourceDialogDismissTask removes it from its container.
 */
package com.ss.android.essay.base.main;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class SourceDialogCloseListener implements View.OnClickListener {
    public static ChangeQuickRedirect quickRedirect;
    final View view;
    final ViewGroup group;
    final Context context;
    final PopupReminderManager owner;

    SourceDialogCloseListener(PopupReminderManager owner, View v, ViewGroup group, Context context) {
        this.owner = owner;
        this.view = v;
        this.group = group;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, quickRedirect, false, 2897, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, quickRedirect, false, 2897, new Class[]{View.class}, Void.TYPE);
        } else {
            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f).setDuration(250L);
            fadeOut.start();
            // The 250 ms delay matches the fade length, so the view is removed only once it is
            // fully transparent.
            view.postDelayed(new SourceDialogDismissTask(this), 250);
            // Popped at once rather than after the fade, so a second back press during the fade
            // moves on to the next popup.
            owner.popupStack.pop();
        }
    }
}
