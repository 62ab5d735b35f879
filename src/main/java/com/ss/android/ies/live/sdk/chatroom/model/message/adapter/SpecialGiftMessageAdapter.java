package com.ss.android.ies.live.sdk.chatroom.model.message.adapter;

import android.text.TextUtils;

import com.ss.android.ies.live.sdk.chatroom.model.message.GiftMessage;
import com.ss.android.ies.live.sdk.gift.model.Gift;
import com.ss.android.ies.live.sdk.helper.LiveMessageConverter;
import com.ss.android.ies.live.sdk.user.model.User;
import com.ss.ugc.live.cocos2dx.LiveAnimateView;
import com.ss.ugc.live.cocos2dx.LiveCocos2dEngine;

/**
 * Plays a special gift: args are the GiftMessage, its Gift, the room's owner and the local path of
 * the gift's effect resource (empty when it could not be had; the engine then uses what it has).
 */
public class SpecialGiftMessageAdapter implements LiveAnimateView.MessageAdapter {
    @Override
    public void dispatch(LiveCocos2dEngine engine, Object... args) {
        if (args.length < 4 || !(args[0] instanceof GiftMessage)) {
            return;
        }
        String resourcePath = (String) args[3];
        if (!TextUtils.isEmpty(resourcePath)) {
            engine.setConfigFilePath(resourcePath);
        }
        engine.dispatchGiftMessage(LiveMessageConverter.convertGiftMessage((GiftMessage) args[0], (Gift) args[1], (User) args[2]));
    }
}
