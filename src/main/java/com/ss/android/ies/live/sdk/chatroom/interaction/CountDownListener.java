/*
 * When the host fragment's countdown view finishes, posts fragment event 3 at once, or, if the
 * fragment is paused, sets the host's needsRefresh flag instead.
 */
package com.ss.android.ies.live.sdk.chatroom.interaction;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.chatroom.widget.CountDownView;

public class CountDownListener implements CountDownView.CountDownListener{
    public static ChangeQuickRedirect patchRedirect;

    final LiveInteractionFragment host;
    CountDownListener(LiveInteractionFragment host){this.host = host;}
    @Override
    public void onFinish() {
        if(PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 8003, new Class[0], Void.TYPE)){
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 8003, new Class[0], Void.TYPE);
        }else if(!host.paused) {
            host.postFragmentEvent(3);
        } else {
            // Nothing is posted while paused; the flag is the only record that the countdown
            // ended.
            host.needsRefresh = true;
        }
    }
}
