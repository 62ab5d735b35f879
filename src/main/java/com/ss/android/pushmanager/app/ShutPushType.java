package com.ss.android.pushmanager.app;

/** What happens to push when the app's process is stopped: the back end decides, or the service closes. */
public enum ShutPushType {
    BACK_CONTROL, CLOSE_SERVICE
}
