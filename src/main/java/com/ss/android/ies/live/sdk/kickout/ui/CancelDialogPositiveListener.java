package com.ss.android.ies.live.sdk.kickout.ui;

import android.content.DialogInterface;
import android.view.View;

import com.ss.android.ies.live.sdk.user.model.User;

/**
 * Yes of the banned list's "let them back" dialog: a muted user is unmuted in the room, a
 * kicked-out user is unblocked; the row shows progress until the holder hears back.
 */
public class CancelDialogPositiveListener implements DialogInterface.OnClickListener {
    final BannedUserViewHolder holder;
    final String type;
    final User user;

    CancelDialogPositiveListener(BannedUserViewHolder holder, String type, User user) {
        this.holder = holder;
        this.type = type;
        this.user = user;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        holder.cancelProgress.setVisibility(View.VISIBLE);
        holder.cancelButton.setVisibility(View.GONE);
        if ("activity_banned_talk".equals(type)) {
            holder.adminPresenter.setAdmin(false, holder.roomId, user.getId());
        } else {
            holder.kickOutPresenter.requestBlock(false, user.getId());
        }
    }
}
