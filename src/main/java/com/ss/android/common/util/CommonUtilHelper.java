package com.ss.android.common.util;

import com.ss.android.common.applog.AppLog;

/** The server's switches of the app's logging (from the settings answer). */
public class CommonUtilHelper {
    private static final CommonUtilHelper INSTANCE = new CommonUtilHelper();
    private volatile String eventHost;

    public static CommonUtilHelper getInstance() {
        return INSTANCE;
    }

    /** Logging of misc logs (performance, images ...). */
    public void setEnabled(boolean enabled) {
        AppLog.logEnabled = enabled;
        AppLog.performanceLogEnabled = enabled;
    }

    public void setEventEnabled(boolean enabled) {
        AppLog.eventLogEnabled = enabled;
    }

    /** The host that events go to (the server names it; NetworkUtils points it at the local server). */
    public void setEventHost(String host) {
        this.eventHost = host;
    }

    public String getEventHost() {
        return eventHost;
    }
}
