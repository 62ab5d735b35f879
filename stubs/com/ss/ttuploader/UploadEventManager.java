package com.ss.ttuploader;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the maker's video uploader SDK (com.ss.ttuploader): the uploader's event log,
 * taken out (and cleared) by popAllEvents.
 */
public class UploadEventManager {
    public static final UploadEventManager instance = new UploadEventManager();

    private JSONArray events = new JSONArray();

    synchronized void add(JSONObject event) {
        events.put(event);
    }

    public synchronized JSONArray popAllEvents() {
        JSONArray out = events;
        events = new JSONArray();
        return out;
    }
}
