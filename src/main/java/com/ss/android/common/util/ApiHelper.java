package com.ss.android.common.util;

/** The endpoints of the app's API (see BaseConstants). */
public final class ApiHelper {
    private ApiHelper() {
    }

    public static String api(String path) {
        return BaseConstants.api(path);
    }
}
