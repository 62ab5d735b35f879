package com.ss.android.newmedia.appbase;

import org.json.JSONObject;

/**
 * A banner of the feed: its id, title and the url it leads to (a web page, or "download:",
 * "bar:", "detail:" followed by what to open), read from the banner's (or activity's) JSON.
 */
public class BannerData {
    public long id;
    public String title;
    public String url;

    /** The banner's link is "url"; an activity shown as a banner gives it as "schema_url". */
    public void extractFields(JSONObject json) {
        if (json == null) {
            return;
        }
        id = json.optLong("id");
        title = json.optString("title");
        url = json.optString("url", json.optString("schema_url", ""));
    }
}
