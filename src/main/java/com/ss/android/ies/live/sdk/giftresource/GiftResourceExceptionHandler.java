package com.ss.android.ies.live.sdk.giftresource;

import com.bytedance.common.utility.Logger;
import com.ss.ugc.live.gift.resource.config.ExceptionHandler;
import com.ss.ugc.live.gift.resource.exception.BaseGetResourceException;

/** Logs each gift resource that could not be had, with its gift id. */
public class GiftResourceExceptionHandler implements ExceptionHandler {
    @Override
    public void handleException(BaseGetResourceException e) {
        Logger.e("gift_resources", "gift " + e.getResourceId() + ": " + e.getMessage());
    }
}
