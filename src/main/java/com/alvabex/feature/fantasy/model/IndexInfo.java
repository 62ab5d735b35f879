/*
 * Turns the index-info response into the home-screen model: banner image, circuit-break info, one
 * ActivityBrief per listed activity and a main/backup warm-up video URL pair. Until update runs
 * the activity list is empty and the other fields are null.
 */
package com.alvabex.feature.fantasy.model;

import com.bytedance.common.utility.StringUtils;
import com.alvabex.feature.fantasy.pb.ClientV1IndexInfo;

import java.util.ArrayList;
import java.util.List;

public class IndexInfo {
    public int errorNo;
    public String errTips;
    private TextPair warmupVideo;
    public String bannerImage;

    private ClientV1IndexInfo.CircuitBreakInfo circuitBreak;

    private List<ActivityBrief> activities = new ArrayList<>();

    /** The next round, the first of the coming ones; null when none is listed. */
    public ActivityBrief getActivity() {
        return activities.isEmpty() ? null : activities.get(0);
    }

    public List<ActivityBrief> getActivities() {
        return activities;
    }

    public IndexInfo() {
    }

    public void update(ClientV1IndexInfo.client_v1_index_info_response response) {
        if (response != null) {
            // An empty banner in the response keeps the banner already held instead of clearing
            // it.
            if (!StringUtils.isEmpty(response.bannerImage)) {
                bannerImage = response.bannerImage;
            }

            circuitBreak = response.circuitBreak;

            ClientV1IndexInfo.ActivityInfo[] activityList = response.activityList;
            if (activityList != null) {
                // Briefs are appended, so after a second update the earlier entries stay ahead of
                // the new ones.
                for (ClientV1IndexInfo.ActivityInfo info : activityList) {
                    ActivityBrief brief = new ActivityBrief();
                    brief.fromInfo(info);
                    activities.add(brief);
                }

                // The warm-up video is read only when the activity list is present; otherwise
                // warmupVideo keeps its previous value.
                ClientV1IndexInfo.VideoPlayInfo playInfo = response.warmupVideoAddr;
                if (playInfo != null) {
                    warmupVideo = new TextPair();
                    warmupVideo.setPrimary(playInfo.mainUrl);
                    warmupVideo.setSecondary(playInfo.backupUrl1);
                }
            }

        }
    }

    public TextPair getWarmupVideo() {
        return warmupVideo;
    }

    public ClientV1IndexInfo.CircuitBreakInfo getCircuitBreak() {
        return circuitBreak;
    }
}
