package com.ss.ttvideoengine.log;

import org.json.JSONArray;
import org.json.JSONObject;

/** Collects the video engine's play events until the app takes them (popAllEvents). */
public class VideoEventManager {

    public static final VideoEventManager instance = new VideoEventManager();

    private JSONArray events = new JSONArray();
    private VideoEventListener listener;

    public synchronized void setListener(VideoEventListener listener) {
        this.listener = listener;
    }

    /** Adds one event and tells the listener. */
    public void addEvent(JSONObject event) {
        VideoEventListener l;
        synchronized (this) {
            events.put(event);
            l = listener;
        }
        if (l != null) {
            l.onEventAdded();
        }
    }

    /** The waiting events, which are then gone. */
    public synchronized JSONArray popAllEvents() {
        JSONArray all = events;
        events = new JSONArray();
        return all;
    }
}
