package com.ss.android.common.util;

/** The endpoints of the app's API (see BaseConstants). */
public final class ApiConfig {
    private ApiConfig() {
    }

    public static String api(String path) {
        return BaseConstants.api(path);
    }
}
