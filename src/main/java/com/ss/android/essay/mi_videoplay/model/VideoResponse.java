/*
 * Parses the video API's answer into its code, its message and, when data is present, a VideoData
 * holding the id, status and resolutions.
 */
package com.ss.android.essay.mi_videoplay.model;

import org.json.JSONObject;

/** The answer of the video API: {"code": 0, "data": {"status", "video_id", "video_list"...}}. */
public class VideoResponse {
    private int code;
    private String message;
    private VideoData videoInfo;

    /**
     * json must not be null: it is read directly, unlike in DataInfo.fromJson, which accepts null.
     */
    public static VideoResponse fromJson(JSONObject json) {
        VideoResponse response = new VideoResponse();
        // A missing code gives -1, so an answer without one is not read as code 0.
        response.code = json.optInt("code", -1);
        response.message = json.optString("message");
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            response.videoInfo = VideoData.fromJson(data);
        }
        return response;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /** Null when the answer had no data. */
    public VideoData getVideoInfo() {
        return videoInfo;
    }

    public static class VideoData {
        private String videoId;
        private int status;
        private DataInfo dataInfo;

        static VideoData fromJson(JSONObject json) {
            VideoData data = new VideoData();
            data.videoId = json.optString("video_id");
            data.status = json.optInt("status");
            // DataInfo reads video_duration and video_list from this same data object, and because
            // json is non-null here it never returns null.
            data.dataInfo = DataInfo.fromJson(json);
            return data;
        }

        public String getVideoId() {
            return videoId;
        }

        public int getStatus() {
            return status;
        }

        public DataInfo getDataInfo() {
            return dataInfo;
        }
    }
}
