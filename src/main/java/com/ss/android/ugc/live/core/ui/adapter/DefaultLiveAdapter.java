package com.ss.android.ugc.live.core.ui.adapter;

import android.content.Context;

import com.ss.android.ies.live.sdk.app.CheckPushUtils;

/**
 * Fallback entry handler. It always reports live as disabled, and enterRoom does nothing.
 */
public class DefaultLiveAdapter implements CheckPushUtils {
    public boolean isEnabled(Context context) {
        return false;
    }

    public void enterRoom(Context context, long roomId) {

    }

    /** The live SDK's push-tips question after a follow: answered as isEnabled (never). */
    @Override
    public boolean shouldShowPushTips(Context context) {
        return isEnabled(context);
    }

    /** The live SDK's record of a shown push tip: handed to enterRoom, which keeps nothing. */
    @Override
    public void saveShowTime(Context context, long timeMillis) {
        enterRoom(context, timeMillis);
    }
}
