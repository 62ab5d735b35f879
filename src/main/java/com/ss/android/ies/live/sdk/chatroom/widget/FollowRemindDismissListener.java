/*
 * Click handler that forwards each click to onFollowClick on the LiveRoomFollowRemindView given at
 * construction.
 */
package com.ss.android.ies.live.sdk.chatroom.widget;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class FollowRemindDismissListener implements View.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;

    final LiveRoomFollowRemindView followRemind;

    FollowRemindDismissListener(LiveRoomFollowRemindView followRemind) {
        this.followRemind = followRemind;
    }

    @Override
    public void onClick(View v) {
        // With a redirect present for method id 8265, accessDispatch runs instead and
        // onFollowClick is skipped.
        if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 8265, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 8265, new Class[]{View.class}, Void.TYPE);
        } else {
            followRemind.onFollowClick();
        }
    }
}
