/*
 * Runnable that delivers a single CommentEntry to a CommentManager.UpdateCallback as a one-element
 * list, with false as the second argument, doing this work on whatever thread runs the task.
 */
package com.ss.android.essay.base.detail;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.profile.model.CommentEntry;

import java.util.ArrayList;
import java.util.List;

public class CommentUpdateTask implements Runnable {
    public static ChangeQuickRedirect quickRedirect;
    final CommentManager manager;
    final CommentEntry item;
    final CommentManager.UpdateCallback callback;

    CommentUpdateTask(CommentManager commentManager, CommentEntry entry, CommentManager.UpdateCallback updateCallback) {
        this.manager = commentManager;
        this.item = entry;
        this.callback = updateCallback;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 904, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 904, new Class[0], Void.TYPE);
            return;
        }
        // A new list is built on each run, so the callback never receives the same list instance
        // twice.
        List<CommentEntry> comments = new ArrayList<>();
        comments.add(this.item);
        this.callback.onUpdate(comments, false);
    }
}
