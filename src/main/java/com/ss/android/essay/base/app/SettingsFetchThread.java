package com.ss.android.essay.base.app;

import android.content.Context;

/**
 * Fetches the app settings (the publish preset text and placeholder) off the main thread;
 * AppData.doRefreshSettings does the request and hands the result back to the main thread.
 */
public class SettingsFetchThread extends Thread {
    final AppData appData;
    final Context context;

    SettingsFetchThread(AppData appData, Context context) {
        super("settings-fetch");
        this.appData = appData;
        this.context = context;
    }

    @Override
    public void run() {
        appData.doRefreshSettings(context);
    }
}
