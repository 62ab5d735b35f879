package com.ss.android.ies.live.sdk.chatroom.model.message.adapter;

import com.ss.ugc.live.cocos2dx.LiveAnimateView;
import com.ss.ugc.live.cocos2dx.LiveCocos2dEngine;

/** Works on the doodle being drawn in the gift panel: args[0] 3 clears it (the panel closed). */
public class DoodleManipulateMessageAdapter implements LiveAnimateView.MessageAdapter {
    public static final int CLEAR = 3;

    @Override
    public void dispatch(LiveCocos2dEngine engine, Object... args) {
        if (args.length > 0 && args[0] instanceof Integer && (Integer) args[0] == CLEAR) {
            engine.clearGestureMakeLayer();
        }
    }
}
