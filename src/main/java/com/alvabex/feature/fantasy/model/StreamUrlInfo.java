/*
 * Holds one live stream address: its type, main URL and backup URLs, copied from a
 * LivingStreamUrlStruct; toString lists only fields that are set and non-zero.
 */
package com.alvabex.feature.fantasy.model;

import com.alvabex.feature.fantasy.pb.Common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StreamUrlInfo {
    public int streamType;
    public String mainUrl;

    public List<String> backupUrls;

    public void update(Common.LivingStreamUrlStruct info) {
        if (info != null) {
            streamType = info.streamType;
            mainUrl = info.mainUrl;

            // A new list on each update, empty when the struct has none; with no update or a null
            // struct it keeps its old value, null at first.
            backupUrls = new ArrayList<>();
            if (info.backupUrl != null && info.backupUrl.length > 0) {
                Collections.addAll(backupUrls, info.backupUrl);
            }
        }
    }


    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (streamType != 0) {
            builder.append(", streamType=").append(streamType);
        }

        if (mainUrl != null && mainUrl.length() > 0) {
            builder.append(", mainUrl=").append(mainUrl);
        }

        if (backupUrls != null && backupUrls.size() > 0) {
            builder.append(", backupUrls=").append(backupUrls);
        }

        return builder.toString();
    }
}
