package com.ss.android.essay.mi_videoplay.callback;

/** What the live player asks of the live module: where its logs go, and a player setting. */
public interface ILiveConfigListener {
    void asyncSendLiveLog(String url, String log);

    boolean isEnableTTPlayerMultiProcess();
}
