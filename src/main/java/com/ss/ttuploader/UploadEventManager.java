/*
 * Collects upload log objects in one shared JSON array. addEvent appends under the class lock, and
 * popAllEvents swaps in an empty array under the same lock, so each event is returned by exactly
 * one pop.
 */
package com.ss.ttuploader;

import org.json.JSONArray;
import org.json.JSONObject;

public enum UploadEventManager{
    instance;

    private static final String TAG = "UploadEventManager";
    public static final String mLogType = "video_upload";
    private JSONArray mJsonArray;

    private UploadEventManager(){
        this.mJsonArray = new JSONArray();
    }

    public JSONArray popAllEvents() {
        JSONArray result = null;
        synchronized (UploadEventManager.class) {
            result = this.mJsonArray;
            this.mJsonArray = new JSONArray();
        }
        return result;
    }

    protected void addEvent(JSONObject event) {
        synchronized(UploadEventManager.class) {
            this.mJsonArray.put(event);
        }
    }
}
