package com.ss.android.essay.base.feed.ui;

import android.content.DialogInterface;

import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.model.FeedReference;
import com.ss.android.essay.basemodel.essay.model.NoopContextAction;

import de.greenrobot.event.EventBus;

/**
 * When the dislike dialog of a channel list closes over a video, the list hears a no-op action
 * (as DialogDismissListener does for the mixed feed), so a paused video can go on.
 */
public class DislikeDismissListener implements DialogInterface.OnDismissListener {
    final ChannelEssayListFragment owner;
    final FeedReference event;

    DislikeDismissListener(ChannelEssayListFragment owner, FeedReference event) {
        this.owner = owner;
        this.event = event;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (event.reference.essay != null && event.reference.essay.mIsVideo) {
            EventBus.getDefault().post(new NoopContextAction());
        }
    }
}
