/*
 * Background step of a deletion started by DeleteEssayListener. It removes the essay's id from the
 * channel store under the fragment's mixType, then asks AppData to delete the item from the user's
 * own essays.
 */
package com.ss.android.essay.base.feed.ui;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.store.ChannelManager;

public class DeleteEssayTask implements Runnable {

    public static ChangeQuickRedirect patchRedirect;
    final DeleteEssayListener owner;

    DeleteEssayTask(DeleteEssayListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3221, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3221, new Class[0], Void.TYPE);
            return;
        }
        // owner.essay.essay is non-null here because the listener starts this task only after
        // checking it.
        ChannelManager.getInstance(owner.fragment.context).removeEssay(owner.fragment.mixType, this.owner.essay.essay.mItemId);
        AppData.inst().deleteMyEssay(this.owner.essay);
    }

}
