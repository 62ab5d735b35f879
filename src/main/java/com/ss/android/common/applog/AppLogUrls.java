package com.ss.android.common.applog;

import java.util.Map;

/** The common params of the app's requests (from AppLog), in the forms the request builders use. */
public final class AppLogUrls {
    private AppLogUrls() {
    }

    /** The url with the common params added. */
    public static String addCommonParams(String url, boolean forceQuestion) {
        return AppLog.addCommonParams(url, forceQuestion);
    }

    /**
     * Puts the common params into the map. With overwrite false, params the map already holds are
     * kept.
     */
    public static void putCommonParams(Map<String, String> params, boolean overwrite) {
        if (params == null) {
            return;
        }
        for (Map.Entry<String, String> e : AppLog.commonParams().entrySet()) {
            if (overwrite || !params.containsKey(e.getKey())) {
                params.put(e.getKey(), e.getValue());
            }
        }
    }

    public static void appendParams(Map<String, String> params, boolean overwrite) {
        putCommonParams(params, overwrite);
    }

    public static void fillParams(Map<String, String> params, boolean overwrite) {
        putCommonParams(params, overwrite);
    }

    /** The status code of a failed request (see AppLog.getErrorStatus); out[0] gets its description. */
    public static int checkHttpRequestException(Throwable t, String[] out) {
        return AppLog.getErrorStatus(t, out);
    }

    public static int errorCode(Throwable t, String[] out) {
        return AppLog.getErrorStatus(t, out);
    }
}
