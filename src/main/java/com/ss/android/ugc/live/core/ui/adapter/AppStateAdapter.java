package com.ss.android.ugc.live.core.ui.adapter;

import android.content.Context;

import com.ss.android.ies.live.sdk.app.AppStateHandler;
import com.ss.android.ugc.live.core.ui.app.LiveCoreManager;

public class AppStateAdapter implements AppStateHandler {
    @Override
    public void onAppStateChanged(Context context, boolean flag) {
        // State changes are dropped while no live callback is registered.
        if(LiveCoreManager.getLiveCallback() != null){
            LiveCoreManager.getLiveCallback().onAppStateChanged(context,flag);
        }
    }
}
