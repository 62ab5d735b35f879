package com.ss.android.essay.module.feedback;

import org.json.JSONObject;

/** One feedback message: the user's text (or a reply to it), its contact, image and time. */
public class FeedbackItem {
    public long id;
    public String content;
    public String contact;
    public String imageUri;
    /** Seconds. */
    public long time;
    /** 0 sent by the user, 1 a reply to the user. */
    public int type;

    public static FeedbackItem fromJson(JSONObject json) {
        FeedbackItem item = new FeedbackItem();
        item.id = json.optLong("id");
        item.content = json.optString("content", "");
        item.contact = json.optString("contact", "");
        item.imageUri = json.optString("image_uri", "");
        item.time = json.optLong("pub_date", json.optLong("create_time", 0L));
        item.type = json.optInt("type", 0);
        return item;
    }
}
