package com.bytedance.livestudio;

/**
 * Stand-in for the maker's live-studio engine (com.bytedance.livestudio, not served): the native
 * capture and encoding engine that LiveBroadcastManager starts once. There is no engine here; the
 * one instance only records that it was started.
 */
public final class Livestudio {
    private static volatile Livestudio instance;

    private Livestudio() {
    }

    public static Livestudio getInstance() {
        if (instance == null) {
            synchronized (Livestudio.class) {
                if (instance == null) {
                    instance = new Livestudio();
                }
            }
        }
        return instance;
    }
}
