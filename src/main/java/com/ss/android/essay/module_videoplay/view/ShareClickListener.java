/*
 * Maps a tapped share button to a numeric channel type and reports it to the owner's
 * mClickCallback via onShareChannelClicked. Each channel has a regular button and a quick-share
 * button that map to the same type.
 */
package com.ss.android.essay.module_videoplay.view;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.module_videoplay.R;

public class ShareClickListener implements View.OnClickListener {

    public static ChangeQuickRedirect changeQuickRedirect;
    final VideoControllerView owner;

    ShareClickListener(VideoControllerView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 5452, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 5452, new Class[]{View.class}, Void.TYPE);
            return;
        }
        // map the clicked share button to its share channel type
        int id = view.getId();
        // Stays -1 for any id not listed below, and that -1 is still passed to the callback.
        int share_type = -1;
        if (R.id.weixin_share == id || R.id.weixin_quick_share == id) {
            share_type = 0;
        } else if (R.id.weixin_moment_share == id || R.id.weixin_moment_quick_share == id) {
            share_type = 1;
        } else if (R.id.qq_share == id || R.id.qq_quick_share == id) {
            share_type = 2;
        } else if (R.id.qzone_share == id || R.id.qzone_quick_share == id) {
            // Example: a tap on qzone_quick_share yields 4, the same as qzone_share.
            share_type = 4;
        }

        if (owner.mClickCallback != null) {
            owner.mClickCallback.onShareChannelClicked(share_type);
        }
    }
}
