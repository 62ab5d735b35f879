package com.ss.android.ies.live.sdk.interact;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.chatroom.event.UserClickEvent;
import com.ss.android.ies.live.sdk.user.model.User;

import de.greenrobot.event.EventBus;

/**
 * Click handler shared by all rank rows. If the clicked view's tag is a User, it posts a
 * UserClickEvent for that user on the default EventBus with the source label
 * "guest_contribution_list".
 */
public class RankItemClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;
    final InteractRankAdapter owner;

    RankItemClickListener(InteractRankAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 7823, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 7823, new Class[]{View.class}, Void.TYPE);
            return;
        }
        // Rows bound without a user have a null tag and no listener, and any tag that is not a
        // User is ignored, so no event is posted in either case.
        if (v.getTag() != null && v.getTag() instanceof User) {
            User user = (User) v.getTag();
            EventBus.getDefault().post(new UserClickEvent(user, "guest_contribution_list"));
        }
    }
}
