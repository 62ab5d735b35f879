/*
 * Reads one resolution entry of the video API into its definition, main and backup URLs and pixel
 * size.
 */
package com.ss.android.essay.mi_videoplay.model;

import org.json.JSONObject;

/** One resolution of a video as the video API returns it. */
public class VideoMeta {
    private String definition;
    private String mainUrl;
    private String backUpUrl;
    private int width;
    private int height;

    public static VideoMeta fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        VideoMeta meta = new VideoMeta();
        meta.definition = json.optString("definition");
        meta.mainUrl = json.optString("main_url");
        // backup_url_1 wins when present, and backup_url is only the fallback; missing string keys
        // give "" from optString, never null.
        meta.backUpUrl = json.optString("backup_url_1", json.optString("backup_url"));
        meta.width = json.optInt("vwidth");
        // Missing or non-numeric sizes read as 0.
        meta.height = json.optInt("vheight");
        return meta;
    }

    public String getDefinition() {
        return definition;
    }

    public String getMainUrl() {
        return mainUrl;
    }

    public String getBackUpUrl() {
        return backUpUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
