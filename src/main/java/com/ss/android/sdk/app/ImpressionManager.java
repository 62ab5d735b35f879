package com.ss.android.sdk.app;

import java.util.HashMap;
import java.util.Map;

/**
 * The impression recorders of the lists now shown, by their list key: a list registers one when
 * it first shows and unregisters it when it goes.
 */
public class ImpressionManager {
    private static final ImpressionManager INSTANCE = new ImpressionManager();
    private final Map<String, ImpressionRecorder> mRecorders = new HashMap<>();

    public static ImpressionManager getInstance() {
        return INSTANCE;
    }

    /** The recorder of the list key (made on first use) whose item changes go to hook. */
    public synchronized ImpressionListener register(int type, String key, ImpressionRecorder.ImpressionHook hook) {
        ImpressionRecorder recorder = mRecorders.get(key);
        if (recorder == null) {
            recorder = new ImpressionRecorder(type, key, null, hook);
            mRecorders.put(key, recorder);
        }
        return recorder;
    }

    public synchronized void unregister(ImpressionListener listener, String key) {
        if (key != null && mRecorders.get(key) == listener) {
            mRecorders.remove(key);
        }
    }

    /** A recorder of stay times for the same list as base (its name and label), reporting to hook. */
    public ImpressionListener createTracker(int type, ImpressionRecorder base, ImpressionRecorder.ImpressionHook hook) {
        return new ImpressionRecorder(type, base != null ? base.name : null, base != null ? base.label : null, hook);
    }
}
