/*
 * Opens a user profile when a message avatar is tapped. It reads the holder's message at click
 * time, so one listener follows whatever message the row was last bound to.
 */
package com.ss.android.essay.base.pm.message;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.pm.model.PrivateMessage;
import com.ss.android.essay.base.profile.ui.ProfileActivity;

public class AvatarClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    final MessageHolder holder;

    AvatarClickListener(MessageHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 377, new Class[]{View.class},
                void.class)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 377, new Class[]{View.class},
                    void.class);
        } else if (this.holder.message.isSentByMe()) {
            // For a message sent by the current user, the profile id is the message's fromId.
            ProfileActivity.start(this.holder.itemView.getContext(), this.holder.message.fromId);
        } else {
            // For a received message, the id comes from the peer user object instead of fromId.
            PrivateMessage.User2 fromUser = this.holder.message.getPeer();
            ProfileActivity.start(this.holder.itemView.getContext(), fromUser.userId);
        }
    }
}
