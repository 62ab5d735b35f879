/*
 * Turns the JSON of one video into its duration and the list of its resolutions, each built by
 * VideoMeta.fromJson.
 */
package com.ss.android.essay.mi_videoplay.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/** The resolutions of a video ("video_list": {"video_1": {...}, ...}). */
public class DataInfo {
    private final List<VideoMeta> videoMetas = new ArrayList<VideoMeta>();
    private double duration;

    public static DataInfo fromJson(JSONObject json) {
        if (json == null) {
            // No JSON gives null, not an empty instance.
            return null;
        }
        DataInfo info = new DataInfo();
        // An absent or non-numeric duration reads as 0.
        info.duration = json.optDouble("video_duration", 0);
        JSONObject list = json.optJSONObject("video_list");
        if (list != null) {
            Iterator<String> keys = list.keys();
            while (keys.hasNext()) {
                // A value that is not an object yields null here, so that key is skipped; entries
                // keep the key order of the JSON object, with no sorting.
                VideoMeta meta = VideoMeta.fromJson(list.optJSONObject(keys.next()));
                if (meta != null) {
                    info.videoMetas.add(meta);
                }
            }
        }
        return info;
    }

    public List<VideoMeta> getVideoMetas() {
        return videoMetas;
    }

    public double getDuration() {
        return duration;
    }
}
