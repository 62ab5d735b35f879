/*
 * Click handler that hides the follow reminder by calling hideRemind on the
 * LiveRoomFollowRemindView it was built with.
 */
package com.ss.android.ies.live.sdk.chatroom.widget;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class FollowRemindClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;

    final LiveRoomFollowRemindView followRemind;

    FollowRemindClickListener(LiveRoomFollowRemindView view) {
        followRemind = view;
    }

    @Override
    public void onClick(View v) {
        // If a redirect is registered for method id 8205, accessDispatch handles the click and
        // hideRemind is not called.
        if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 8205, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 8205, new Class[]{View.class}, Void.TYPE);
        } else {
            followRemind.hideRemind();
        }
    }
}
