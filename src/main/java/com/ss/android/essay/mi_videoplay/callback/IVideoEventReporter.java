/*
 * Declares one reporting hook per playback step, from prepare and start through pause, resume,
 * seek, loop and completion to release and errors. Each hook takes the context, the PlayingConfig
 * and the flags that step needs.
 */
package com.ss.android.essay.mi_videoplay.callback;

import android.content.Context;
import android.view.View;

import com.ss.android.essay.mi_videoplay.model.PlayingConfig;
import com.ss.android.essay.mi_videoplay.model.PlayingInfo;

import org.json.JSONObject;

/** Play statistics and events, reported by the controller at each step of playback. */
public interface IVideoEventReporter {
    void onPlayOverEvent(PlayingInfo info, PlayingConfig config, int position, int duration, boolean skipAdEvent, boolean autoOver, Context context);

    void enterFloatModeEvent(Context context, long itemId);

    void onResumeEvent(Context context, PlayingConfig config);

    void onPauseEvent(Context context, PlayingConfig config, int position);

    void onSeekStartEvent(Context context);

    void sendVideoPlayEvent(boolean skipAdEvent, Context context, PlayingConfig config, boolean autoPlay, boolean skipAdPlayEvent);

    void enterFullScreenEvent();

    void exitFullScreen();

    /**
     * Unlike its neighbours, this hook asks for UI: a dialog about the network change, handed two
     * click listeners.
     */
    void showNetworkChangeDialog(Context context, View.OnClickListener firstListener, View.OnClickListener secondListener);

    void saveSettingsEvent(Context context);

    void onPrepareEvent(Context context, String url, PlayingConfig config, boolean statFlag, boolean sendPlayOnStart, boolean statEnabled, boolean isAutoPlay);

    void onStartEvent(Context context, boolean recordPrepareTime, boolean sendPlayOnStart, PlayingConfig config, long prepareTime, String playUrl, boolean usePreload);

    void onCompleteEvent(Context context, PlayingInfo info, PlayingConfig config, int duration, boolean playOver);

    void onReleaseEvent(Context context, boolean playSuccess);

    void onLoopPlayEvent(Context context, PlayingConfig config, boolean statFlag, String url);

    /**
     * The only hook here that returns a value; the caller gets the boolean back along with the
     * error details.
     */
    boolean onErrorEvent(Context context, int what, int extra, PlayingConfig config, String playUrl, boolean ignore, boolean usePreload, boolean statEnabled);

    void onBufferingUpdateEvent();

    void onInfoEvent(Context context, int what, int extra, boolean statEnabled, boolean isGif);

    void onPrepareTimeoutEvent();

    void onRetryEvent(String url, PlayingConfig config, boolean statFlag);

    void onStartPlayEvent(long duration, boolean skipRecord);

    /**
     * Carries a player status code with extra JSON details.
     */
    void onVideoStatusException(int status, JSONObject extra);
}
