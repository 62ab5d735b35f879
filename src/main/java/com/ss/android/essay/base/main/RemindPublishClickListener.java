/*
 * Closes the publish reminder on any click, and forwards the click to the caller's publish
 * listener only when the tapped view is the publish button.
 */
package com.ss.android.essay.base.main;

import android.view.View;
import android.view.ViewGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;

public class RemindPublishClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect quickRedirect;
    final PopupReminderManager owner;
    final View.OnClickListener listener;
    final ViewGroup group;
    final View view;

    RemindPublishClickListener(PopupReminderManager manager, View.OnClickListener listener, ViewGroup group, View view) {
        this.owner = manager;
        this.listener = listener;
        this.group = group;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, quickRedirect, false, 2895, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, quickRedirect, false, 2895, new Class[]{View.class}, Void.TYPE);
        } else {
            // A click on the backdrop, including one replayed by dismissTopPopup, skips
            // publishing.
            if (v.getId() == R.id.publish) listener.onClick(v);
            group.removeView(view);
            // Pops the top entry, assumed to be the reminder's own pair pushed in
            // showPublishRemind, and re-enables shouldRemindLive.
            owner.popupStack.pop();
            owner.publishRemindShown = false;
        }
    }
}
