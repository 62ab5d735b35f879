package com.bytedance.ttnet;

import org.json.JSONObject;

/** The TTNet switches of the app config the server last sent (AppConfig). */
public class TtNetSettings {
    private final boolean chromiumOpen;

    TtNetSettings(JSONObject config) {
        chromiumOpen = config != null && config.optInt("chromium_open", 0) > 0;
    }

    /** Whether requests should go through the Chromium (Cronet) stack. */
    public boolean isChromiumOpen() {
        return chromiumOpen;
    }
}
