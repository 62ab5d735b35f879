package com.bytedance.ies.geckoclient;

/** Who asks for packages: the app's access key, its channel and the device id. */
class Platform {

    private static volatile String sAccessKey = "";
    private static volatile String sChannel = "";
    private static volatile String sDeviceId = "";

    static void set(String accessKey, String channel, String deviceId) {
        sAccessKey = accessKey == null ? "" : accessKey;
        sChannel = channel == null ? "" : channel;
        sDeviceId = deviceId == null ? "" : deviceId;
    }

    static String getAccessKey() {
        return sAccessKey;
    }

    static String getChannel() {
        return sChannel;
    }

    static String getDeviceId() {
        return sDeviceId;
    }
}
