package com.ss.android.common.applog;

import android.content.Context;

import com.ss.android.common.AppContext;
import com.ss.android.common.util.NetworkUtils;

/** Starts the app log once the user allowed the network: its context, and the device registration. */
public class AppLogInitializer {
    private static volatile AppLogInitializer instance;

    private final Context context;
    private volatile boolean initialized;
    private volatile AppContext appContext;

    private AppLogInitializer(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static AppLogInitializer getInstance(Context context) {
        if (instance == null) {
            synchronized (AppLogInitializer.class) {
                if (instance == null) {
                    instance = new AppLogInitializer(context);
                }
            }
        }
        return instance;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** Gives the app log and the HTTP layer the context and asks the server for the install's ids. */
    public synchronized void init() {
        if (initialized) {
            return;
        }
        NetworkUtils.setAppContext(context);
        GlobalContext.setContext(context);
        AppLog.getInstance(context);
        AppLog.flush();
        initialized = true;
    }

    public void setAppContext(AppContext appContext) {
        this.appContext = appContext;
    }

    public AppContext getAppContext() {
        return appContext;
    }
}
