/*
 * Runnable that sets up the owner's controller RTC engine and joins the media channel. In order,
 * it switches the engine's interactive comm mode, enables video, applies a publisher config built
 * from the controller's publishUrl, and joins controller.channelId as controller.uid with an
 * access token from InteractDataHolder. If the join returns a negative value, every non-null
 * pending join listener is told it failed, and then the list is emptied. A zero or positive result
 * leaves the listeners untouched.
 */
package com.ss.android.ies.live.sdk.interact;

import com.bytedance.common.utility.Logger;
import com.bytedance.livestudio.rtc.engine.PublisherConfig;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.interact.data.InteractDataHolder;

public class JoinMediaChannelTask implements Runnable {
    public static ChangeQuickRedirect patchRedirect;
    final JoinChannelCallback owner;

    JoinMediaChannelTask(JoinChannelCallback owner) {
        this.owner = owner;
    }

    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7583, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7583, new Class[0], Void.TYPE);
            return;
        }
        // The XOR with true is a boolean negation, so the third argument is true exactly when the
        // controller is not the anchor.
        this.owner.controller.rtcEngine.switchInteractiveComm(this.owner.controller.commMode, true, this.owner.controller.isAnchor ^ true);
        this.owner.controller.rtcEngine.enableVideo();
        // The publisher is fixed at 360 by 640 size, 15 frame rate, 500 bitrate and stream life
        // cycle 2, whatever the mode. Only the publish URL comes from the controller.
        PublisherConfig config = new PublisherConfig.Builder().owner(true).size(360, 640).frameRate(15).biteRate(500).streamLifeCycle(2).publishUrl(this.owner.controller.publishUrl).build();
        this.owner.controller.rtcEngine.configPublisher(config);
        String token = InteractDataHolder.inst().getAccessToken();
        int ret = this.owner.controller.rtcEngine.joinChannel(token, this.owner.controller.channelId, null, this.owner.controller.uid);
        Logger.d("interact", "join media channel channel=" + this.owner.controller.channelId + " uid=" + this.owner.controller.uid);
        if (ret < 0) {
            // Joining failed: notify every pending listener, then drop them
            for (InteractManager.JoinListener jl : this.owner.controller.joinListeners) {
                if (jl != null) {
                    jl.onJoinChannelFailed();
                }
            }
            this.owner.controller.joinListeners.clear();
        }
    }
}
