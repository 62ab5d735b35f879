package com.ss.android.ugc.live.core.ui.adapter;

import android.content.Context;

import com.ss.android.ies.live.sdk.app.AppStateHandler;
import com.ss.android.ugc.live.core.ui.app.LiveSdkManager;

public class AppStateAdapter implements AppStateHandler {
    @Override
    public void onAppStateChanged(Context context, boolean flag) {
        // State changes are dropped while no live callback is registered. The live SDK asks the
        // app for an update check through it (LiveDataSource.checkUpdate).
        if(LiveSdkManager.getLiveCallback() != null){
            LiveSdkManager.getLiveCallback().checkUpdate(context,flag);
        }
    }
}
