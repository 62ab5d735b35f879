package com.ss.android.ies.live.sdk.chatroom.interaction;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.chatroom.event.RadioAvatarClickEvent;

import de.greenrobot.event.EventBus;

/**
 * Shared click handler for the host fragment's guide views that picks an action by the clicked
 * view's id: hide the guide, exit the room, hide the floating live guide, or post a
 * RadioAvatarClickEvent on the default EventBus. A view with any other id does nothing.
 */
public class GuideClickListener implements View.OnClickListener{
    public static ChangeQuickRedirect patchRedirect;

    final LiveInteractionFragment host;
    GuideClickListener(LiveInteractionFragment host){this.host = host;}
    @Override
    public void onClick(View view) {
        if(PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, 8078, new Class[]{View.class}, Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, 8078, new Class[]{View.class}, Void.TYPE);
        }else{
            int id = view.getId();
            if(id == R.id.guide_layout){
                host.hideGuide();
            } else if(id == R.id.close){
                host.exitRoom();
            } else if(id == R.id.float_live_guide_layout){
                host.hideFloatGuide();
            } else if (id == R.id.radio_avatar_placeholder) {
                // This id does not act directly; subscribers to RadioAvatarClickEvent handle the
                // click.
                EventBus.getDefault().post(new RadioAvatarClickEvent());
            }
        }
    }
}
