/*
 * Reacts to the closing of the notice dialog that MixFeedFragment.showNoticeDialog opens for a
 * FeedReference event. The fragment and the event are captured when the listener is built. On
 * dismiss, it posts a NoopContextAction on the default EventBus only when the referenced essay is
 * flagged as video.
 */
package com.ss.android.essay.base.feed.ui;

import android.content.DialogInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.model.FeedReference;
import com.ss.android.essay.basemodel.essay.model.NoopContextAction;

import de.greenrobot.event.EventBus;

public class DialogDismissListener implements DialogInterface.OnDismissListener {
    public static ChangeQuickRedirect redirectPatch;

    final MixFeedFragment owner;
    final FeedReference event;

    DialogDismissListener(MixFeedFragment f, FeedReference event) {
        this.owner = f;
        this.event = event;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (PatchProxy.isSupport(new Object[]{dialog}, this, redirectPatch, false, 3172, new Class[]{DialogInterface.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialog}, this, redirectPatch, false, 3172, new Class[]{DialogInterface.class}, Void.TYPE);
        } else if (event.reference.essay != null) {
            if (event.reference.essay.mIsVideo) {
                EventBus.getDefault().post(new NoopContextAction());
            }
        }
    }
}
