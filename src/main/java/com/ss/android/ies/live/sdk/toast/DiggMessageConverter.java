/*
 * Maps a chat-room DiggMessage to the LiveDiggMessage type of the cocos2dx live package, carrying
 * over only the message id and the color.
 */
package com.ss.android.ies.live.sdk.toast;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.chatroom.model.message.DiggMessage;
import com.ss.ugc.live.cocos2dx.model.LiveDiggMessage;

public class DiggMessageConverter {
    public static ChangeQuickRedirect redirect;

    public static LiveDiggMessage convert(DiggMessage fromMessage) {
        if (PatchProxy.isSupport(new Object[]{fromMessage}, null, redirect, true, 7660, new Class[]{DiggMessage.class}, LiveDiggMessage.class)) {
            return (LiveDiggMessage) PatchProxy.accessDispatch(new Object[]{fromMessage}, null, redirect, true, 7660, new Class[]{DiggMessage.class}, LiveDiggMessage.class);
        } else if (fromMessage.getBaseMessage() == null) {
            return null;
        } else {
            return new LiveDiggMessage(fromMessage.getBaseMessage().messageId).setColor(fromMessage.getColor());
        }
    }
}
