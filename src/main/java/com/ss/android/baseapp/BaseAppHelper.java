package com.ss.android.baseapp;

import com.ss.android.common.applog.AppLog;

/** What the base app does when a screen comes to the front: the waiting logs are sent. */
public class BaseAppHelper {
    private static final BaseAppHelper INSTANCE = new BaseAppHelper();

    public static BaseAppHelper getInstance() {
        return INSTANCE;
    }

    public void refresh() {
        AppLog.flush();
    }
}
