/*
 * Listener for one gift resource download that passes a special gift message to the host
 * fragment's animate view when the download ends. The message, gift and sending user are captured
 * at construction, so each request needs its own instance. On success the resource path is passed
 * along; on failure the same message is still dispatched with an empty path. Progress updates are
 * ignored.
 */
package com.ss.android.ies.live.sdk.chatroom.interaction;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.chatroom.model.message.GiftMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.adapter.SpecialGiftMessageAdapter;
import com.ss.android.ies.live.sdk.gift.model.Gift;
import com.ss.android.ies.live.sdk.user.model.User;
import com.ss.ugc.live.gift.resource.GiftResourceListener;

public class GiftResourceCallback implements GiftResourceListener{
    public static ChangeQuickRedirect patchRedirect;
    final GiftMessage message;
    final Gift gift;
    final User user;

    final LiveInteractionFragment host;

    GiftResourceCallback(LiveInteractionFragment host, GiftMessage message, Gift gift, User user){
        this.host = host;
        this.message = message;
        this.gift = gift;
        this.user = user;
    }
    @Override
    public void onSuccess(long id, String realPath) {
        if(PatchProxy.isSupport(new Object[]{new Long(id), realPath}, this, patchRedirect, false, 8021, new Class[]{Long.TYPE, String.class}, Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{new Long(id), realPath}, this, patchRedirect, false, 8021, new Class[]{Long.TYPE, String.class}, Void.TYPE);
        }else{
            // The id argument is not used; realPath is passed on as given.
            host.animateView.dispatchMessage(new SpecialGiftMessageAdapter(), message, gift, user, realPath);
        }

    }

    @Override
    public void onFailure(Throwable throwable) {
        if(PatchProxy.isSupport(new Object[]{throwable}, this, patchRedirect, false, 8022, new Class[]{Throwable.class}, Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{throwable}, this, patchRedirect, false, 8022, new Class[]{Throwable.class}, Void.TYPE);
        }else{
            // The throwable is dropped, and an empty string takes the place of the path, so the
            // message is dispatched either way.
            host.animateView.dispatchMessage(new SpecialGiftMessageAdapter(), message, gift, user, "");
        }
    }

    @Override
    public void onProgress(int percentage) {

    }
}
