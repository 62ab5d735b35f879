package com.ss.android.ugc.live.core.ui.adapter;

import android.content.Context;

import com.ss.android.ies.live.sdk.app.LiveEntryHandler;

/**
 * Fallback entry handler. It always reports live as disabled, and enterRoom does nothing.
 */
public class DefaultLiveAdapter implements LiveEntryHandler {
    @Override
    public boolean isEnabled(Context context) {
        return false;
    }

    @Override
    public void enterRoom(Context context, long roomId) {

    }
}
