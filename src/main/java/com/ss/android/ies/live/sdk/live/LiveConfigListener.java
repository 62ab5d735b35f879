package com.ss.android.ies.live.sdk.live;

import com.ss.android.essay.mi_videoplay.callback.ILiveConfigListener;
import com.ss.android.ies.live.sdk.app.LiveSettingsManager;
import com.ss.android.ies.live.sdk.live.stats.StatsReporter;

/** The SDK's answers to the live player: its logs go to the play stats, and the player process setting. */
public class LiveConfigListener implements ILiveConfigListener {
    @Override
    public void asyncSendLiveLog(String url, String log) {
        StatsReporter.reportPlayStatsAsync(url, log);
    }

    @Override
    public boolean isEnableTTPlayerMultiProcess() {
        return LiveSettingsManager.getInstance().isTtPlayerMultiProcessEnabled();
    }
}
