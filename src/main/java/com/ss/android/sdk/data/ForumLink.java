package com.ss.android.sdk.data;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The forum (topic) link that a comment carries: its text and where it leads.
 */
public class ForumLink implements Serializable {
    public String text;
    public String url;
    public long forumId;

    /** Null when the comment has no link (no object, or neither text nor url). */
    public static ForumLink fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        ForumLink link = new ForumLink();
        link.text = json.optString("text", "");
        link.url = json.optString("url", "");
        link.forumId = json.optLong("forum_id");
        return link.text.length() == 0 && link.url.length() == 0 ? null : link;
    }
}
