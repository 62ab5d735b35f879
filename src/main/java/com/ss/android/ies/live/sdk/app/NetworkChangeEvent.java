package com.ss.android.ies.live.sdk.app;

/**
 * Posted when the network changes. Hosts post it with TYPE_*; the room screens read it under both
 * names (type, networkType) and both sets of constants, which stand for the same values.
 */
public class NetworkChangeEvent {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_MOBILE = 2;
    public static final int DISCONNECTED = TYPE_NONE;
    public static final int MOBILE = TYPE_MOBILE;

    public final int type;
    public final int networkType;

    public NetworkChangeEvent(int type) {
        this.type = type;
        this.networkType = type;
    }
}
