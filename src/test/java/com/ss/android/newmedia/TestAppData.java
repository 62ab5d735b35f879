package com.ss.android.newmedia;

import android.content.Context;

import com.ss.android.common.AppContext;

import org.robolectric.RuntimeEnvironment;

/**
 * The framework's app data with the app's own hooks left empty, and the app identity that it
 * reads, for tests that run screens or settings without the app's Application.
 */
public class TestAppData extends BaseAppData {

    static class TestAppContext implements AppContext {
        public Context getContext() { return RuntimeEnvironment.getApplication(); }
        public String getAppName() { return "essay"; }
        public String getStorageDirName() { return "essay"; }
        public int getAid() { return 7; }
        public int getAppId() { return 7; }
        public int getApiVersion() { return 1; }
        public String getUuid() { return "uuid"; }
        public String getVersion() { return "1.0"; }
        public int getVersionCode() { return 1; }
        public int getManifestVersionCode() { return 1; }
        public int getUpdateVersionCode() { return 1; }
        public String getChannel() { return "local"; }
        public void init() { }
    }

    public TestAppData() {
        super(new TestAppContext(), "/sdcard/essay", "");
    }

    /** The process's app data; one is made the first time. */
    public static BaseAppData install() {
        try {
            return BaseAppData.inst();
        } catch (IllegalStateException e) {
            BaseAppData.setInstance(new TestAppData());
            return BaseAppData.inst();
        }
    }

    @Override
    public void attachDeeplink(String url, long id, String extra, String tag, int type) {
    }

    @Override
    public void onAppQuit() {
    }

    @Override
    public void onAccountRefresh(boolean success, int tipType) {
    }
}
