package com.jallatix.android;

import java.util.HashMap;
import java.util.Map;

/** Settings the ad server gives the download manager, by key ("iso": open an app once installed, 1). */
public class JallaTixConfigureModule {

    private static final JallaTixConfigureModule INSTANCE = new JallaTixConfigureModule();

    private final Map<String, Object> data = new HashMap<String, Object>();

    private JallaTixConfigureModule() {
        data.put("iso", 0);
    }

    public static JallaTixConfigureModule getInstance() {
        return INSTANCE;
    }

    public synchronized Object getConfigureData(String key) {
        return data.get(key);
    }

    public synchronized void setConfigureData(String key, Object value) {
        data.put(key, value);
    }
}
