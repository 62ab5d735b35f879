package com.ss.android.newmedia.model;

import org.json.JSONObject;

/**
 * A banner of the discovery page's rotating strip ("rotate_banner" of the discovery list): its
 * id, title, picture and the link it opens. The item's JSON is kept so the list can be stored and
 * read back as the server sent it.
 */
public class ChannelSubscription {
    public long id;
    public String title;
    public String imageUrl;
    public String url;
    private JSONObject json;

    public void extractFields(JSONObject json) {
        if (json == null) {
            return;
        }
        this.json = json;
        id = json.optLong("id");
        title = json.optString("title", "");
        imageUrl = json.optString("image_url", json.optString("image", ""));
        url = json.optString("url", json.optString("open_url", ""));
    }

    /** The banner as the server sent it (an empty object before extractFields). */
    public JSONObject toJson() {
        return json != null ? json : new JSONObject();
    }
}
