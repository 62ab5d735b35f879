package com.ss.android.essay.module_videoplay.controller;

import android.text.TextUtils;

import com.ss.android.common.util.UrlBuilder;

import java.util.Map;

/**
 * Builds the URL of the video API that answers a video id with its play URLs by resolution
 * (VideoResponse).
 */
public class TTVideoApiParser {
    static final String VIDEO_API = "https://i.video-api.example/video/urls/1/toutiao/mp4/";

    /** Null for an empty id; extra params are added to the query. */
    public String urlWithVideoId(String videoId, Map<String, String> params) {
        if (TextUtils.isEmpty(videoId)) {
            return null;
        }
        UrlBuilder builder = new UrlBuilder(VIDEO_API + videoId);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                builder.addParam(e.getKey(), e.getValue());
            }
        }
        return builder.build();
    }
}
