/*
 * Passes a member's entrance to the effects engine: dispatch converts the MemberMessage in args[0]
 * with LiveMessageConverter and hands it to dispatchUserEnterMessage.
 */
package com.ss.android.ies.live.sdk.chatroom.model.message.adapter;

import com.ss.android.ies.live.sdk.chatroom.model.message.MemberMessage;
import com.ss.android.ies.live.sdk.helper.LiveMessageConverter;
import com.ss.ugc.live.cocos2dx.LiveAnimateView;
import com.ss.ugc.live.cocos2dx.LiveCocos2dEngine;

/** Shows a member's entrance: args[0] is the MemberMessage. */
public class MemberMessageAdapter implements LiveAnimateView.MessageAdapter {
    @Override
    public void dispatch(LiveCocos2dEngine engine, Object... args) {
        // If args is empty or args[0] is another type, the call does nothing.
        if (args.length > 0 && args[0] instanceof MemberMessage) {
            engine.dispatchUserEnterMessage(LiveMessageConverter.convertEnterMessage((MemberMessage) args[0]));
        }
    }
}
