/*
 * Drives an SDK-backed media player manager for one inline video slot and turns its callbacks into
 * view changes, event reports and trace entries in VideoLogRecorder. play() decides whether a
 * requested video can start at once or must wait for the current one to be cancelled; in the
 * waiting case playAfterCancel is set, and onCancelDone() later moves
 * newPlayingInfo/newPlayingConfig into playingInfo/playingConfig and calls doPlay().
 * controllerState holds the playback phase (playing, pausing, paused, completed, released), and
 * several callbacks branch on it. The binded flag sends the first onPlay after a (re)bind to
 * onStart and later ones to onResume. Engine log events are drained through a listener registered
 * in the constructor.
 */
package com.ss.android.essay.module_ttvideoplay.controller;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.common.utility.Logger;
import com.ss.android.essay.mi_videoplay.callback.IPlayListener;
import com.ss.android.essay.mi_videoplay.callback.IVideoEventReporter;
import com.ss.android.essay.mi_videoplay.model.PlayingConfig;
import com.ss.android.essay.mi_videoplay.model.PlayingInfo;
import com.ss.android.essay.module_ttvideoplay.manager.SdkMediaPlayerManager;
import com.ss.android.essay.module_videoplay.controller.BaseVideoPlayController;
import com.ss.android.essay.module_videoplay.videolog.VideoLogRecorder;
import com.ss.ttvideoengine.log.VideoEventManager;
import com.ss.ttvideoengine.log.VideoEventListener;

import org.json.JSONArray;

public class SdkVideoPlayController extends BaseVideoPlayController {

    private static final String TAG = "MediaPlay_SdkVideoPlayController";
    /**
     * False until the first onPlay after a bind or cancel; onPlay sets it so later onPlay calls
     * count as resumes. doCleanEnv, restoreStatus, onCancelDone and replay set it back to false.
     * It is a separate field from whatever the inherited isBinded() checks.
     */
    private boolean binded;

    /**
     * On each added engine event, fetches the pending events with popAllEvents and hands that same
     * array to the helper listener (when one is set) and then to the recorder, so both receive the
     * same batch.
     */
    private VideoEventListener videoEventListener = new VideoEventListener() {
        @Override
        public void onEventAdded() {
            JSONArray eventInfos = VideoEventManager.instance.popAllEvents();
            if (null != videoHelperListener) {
                videoHelperListener.recordSDKVideoLog(context, eventInfos);
            }
            VideoLogRecorder.RECORDER.addEvent(eventInfos);
        }
    };

    /**
     * The player manager is created here and handed to the base class. The event listener is
     * registered on the shared VideoEventManager.instance each time a controller is constructed.
     */
    public SdkVideoPlayController() {
        super(new SdkMediaPlayerManager());
        VideoEventManager.instance.setListener(videoEventListener);
    }

    /**
     * 清理资源，停止播放
     */
    @Override
    public void doCleanEnv() {
        Logger.e(TAG, "doCleanEnv called .do cleanEnv.");
        super.doCleanEnv();
        // The surface is hidden and its container removed from rootView here, while rootView and
        // surfaceViewContainer are still set; both are nulled at the end of this method.
        if (null != surfaceView) {
            surfaceView.setVisibility(View.GONE);

        }

        if (null != rootView) {
            Logger.d(TAG, "remove surface container 3");
            rootView.removeView(surfaceViewContainer);
        }

        if (shouldReplace() && videoViewEventListener != null) {
            videoViewEventListener.hideEnd();
        }

        // Full-screen and float modes are left before the view fields below are cleared.
        if (currentState == STATE_FULL_SCREEN) {
            exitFullScreen();
        }

        if (currentState == STATE_FLOAT) {
            exitFloatMode();
        }

        // The pending request's play listener is told about the release before newPlayingConfig is
        // nulled a few lines down.
        if (null != newPlayingConfig && null != newPlayingConfig.getPlayListener()) {
            Logger.d(TAG, "0pause user name:" + newPlayingConfig.getUserName());
            newPlayingConfig.getPlayListener().onRelease();
        }

        // Only the pending newPlayingInfo/newPlayingConfig are cleared; playingInfo and
        // playingConfig keep their values, so a later play() still compares the new request
        // against the last played source.
        pauseNoCallback();
        mResumeFromExitFullScreenTimeStamp = 0;
        mResumeFromEnterFullScreenTimeStamp = 0;
        mediaPlayerManager.unbindPlayingInfo(playingInfo);
        newPlayingInfo = null;
        newPlayingConfig = null;
        unRegisterConnectivityChange();
        // With context null, play() returns at its first check, so setUpEnv must run again before
        // anything can play.
        context = null;
        rootView = null;
        coverView = null;
        videoControllerView = null;
        surfaceViewContainer = null;
        surfaceView = null;
        bufferPregressBar = null;
        downloadBtn = null;
        mStarted = false;
        binded = false;
    }

    @Override
    public void setUpEnv(Context context, FrameLayout rootView) {
        super.setUpEnv(context, rootView);
        VideoLogRecorder.RECORDER.setPlayerVersion("2.8.1.37");
        VideoLogRecorder.RECORDER.setEngineVersion("1.8.1.7");
    }

    @Override
    public void restoreStatus() {
        Logger.e(TAG, "restoreStatus called .");
        // When returning from exiting full screen with the flag set, only the flag is cleared and
        // playback is left alone. Otherwise the binding is torn down like doCleanEnv, but the view
        // fields stay in place.
        if (resumeFromExitFullScreen() && resumeFromExitFullScreen) {
            resumeFromExitFullScreen = false;
            Logger.d(TAG, "unbind called .do unbind 1.");
        } else {
            resumeFromExitFullScreen = false;
            Logger.d(TAG, "unbind called .do unbind 2.");
            if (currentState == STATE_FULL_SCREEN) {
                exitFullScreen();
            }

            if (currentState == STATE_FLOAT) {
                exitFloatMode();
            }
            String tipsString = "";
            if (isBinded()) {
                Logger.d("MediaPlay_SdkVideoPlayController", "pause called. controllerState:" + controllerState);
                // A playing video with a valid surface moves to pausing, drops audio focus if the
                // config asked for it, and is cancelled through the manager (trace tip "cancel").
                // A paused, unfinished video reports play-over instead (tip "over"). In any other
                // state the tip stays empty and the trace reads "restoreStatus ".
                if (controllerState == STAT_ENV_PLAYING && surfaceValid) {
                    controllerState = STAT_ENV_PAUSING;
                    Logger.d("MediaPlay_SdkVideoPlayController", "9 controllerState = STAT_ENV_PAUSING");
                    if (playingConfig.isRequestAudioFocus()) {
                        abandonAudioFocus();
                    }
                    Logger.d("MediaPlay_SdkVideoPlayController", "cancelAllActions 2");
                    tipsString = "cancel";
                    mediaPlayerManager.cancelAllActions(0);
                } else if (!mComplete && controllerState == STAT_ENV_PAUSED) {
                    tipsString = "over";
                    onPlayOverEvent();
                }
            }
            if (shouldReplace() && videoViewEventListener != null) {
                videoViewEventListener.hideEnd();
            }
            mResumeFromExitFullScreenTimeStamp = 0;
            mResumeFromEnterFullScreenTimeStamp = 0;
            mediaPlayerManager.unbindPlayingInfo(playingInfo);
            newPlayingInfo = null;
            newPlayingConfig = null;
            unRegisterConnectivityChange();
            mStarted = false;
            binded = false;
            VideoLogRecorder.RECORDER.addTrace("restoreStatus " + tipsString);
        }
    }

    /**
     * 暂停播放，恢复其他状态值
     */
    @Override
    public void unbind(Context context) {
        // Calls are ignored unless isEnvSetUp accepts the given context, so unbinding with a
        // context other than the set-up one cannot tear down this player.
        if (!isEnvSetUp(context)) {
            Logger.e(TAG, "unbind called wrong context, just return.");
            return;
        }
        super.unbind(context);
        Logger.e(TAG, "unbind called .do unbind.");
        restoreStatus();
    }

    @Override
    public void setVideoEventReporter(IVideoEventReporter videoEventReporter) {
        super.setVideoEventReporter(videoEventReporter);
        mediaPlayerManager.setVideoEventReporter(videoEventReporter);
    }

    @Override
    public String getTTPlayerVersion() {
        return mediaPlayerManager.getTTPlayerVersion();
    }

    /**
     * 设置播放上下文信息，开始播放
     */
    @Override
    public void play(final PlayingInfo playingInfo, final PlayingConfig config) {
        // All three must be present; context is null after doCleanEnv and until setUpEnv runs
        // again.
        if (null == playingInfo || null == config || null == context) {
            return;
        }

        //init onlyShownFirstFrame
        mOnlyShowFirstFrame = config.isOnlyShowFirstFrame();

        // The simple class name of the bound context must equal the config's context name. For
        // example, a bound "MainActivity" and a config naming "DetailActivity" return here, before
        // super.play and before any state changes.
        String curContextName = this.context.getClass().getSimpleName();
        Logger.d(TAG, "current context name:" + curContextName);
        String newContextName = config.getContextName();
        Logger.d(TAG, "newContextName context name:" + newContextName);
        if (!curContextName.equals(newContextName)) {
            Logger.d(TAG, "wrong context return:" + curContextName);
            return;
        }
        super.play(playingInfo, config);

        // The request is first stored as pending. The recorder gets both the current and the
        // pending pair before any swap, so it can trace what is replaced.
        mStarted = false;
        this.newPlayingInfo = playingInfo;
        this.newPlayingConfig = config;
        VideoLogRecorder.RECORDER.startRecord(this.playingInfo, this.playingConfig, this.newPlayingInfo, this.newPlayingConfig);
        String tipsString = "";
        // With nothing played yet, or the same source again, the pending pair is promoted and
        // playback starts at once.
        if (null == this.playingInfo || this.playingInfo.sameSource(this.newPlayingInfo)) {
            this.playingInfo = this.newPlayingInfo;
            this.playingConfig = this.newPlayingConfig;
            Logger.d(TAG, "doPlay 1");
            tipsString = "start or same";
            doPlay();
        } else {
            Logger.d(TAG, "12 controllerState :" + controllerState);
            // A released player has nothing left to cancel, so the different video starts right
            // away.
            if (controllerState == STAT_ENV_RELEASED) {
                this.playingInfo = this.newPlayingInfo;
                this.playingConfig = this.newPlayingConfig;
                Logger.d(TAG, "doPlay 3");
                tipsString = "diff video";
                doPlay();
            } else {
                if (currentState == STATE_FULL_SCREEN) {
                    exitFullScreen();
                }
                // Without a valid surface the view is restored and the new video starts directly,
                // without going through cancel.
                if (!surfaceValid) {
                    restoreView();
                    this.playingInfo = this.newPlayingInfo;
                    this.playingConfig = this.newPlayingConfig;
                    Logger.d(TAG, "doPlay 2");
                    tipsString = "surface not valid";
                    doPlay();
                } else if (controllerState == STAT_ENV_COMPLETED) {
                    onRestoreView();
                    playAfterCancel = true;
                    tipsString = "complete state";
                    onCancelDone();
                } else {
                    // Otherwise the current playback is cancelled through the manager. The new
                    // video starts only when onCancelDone arrives with playAfterCancel still set
                    // and newPlayingConfig not cleared in between.
                    Logger.d(TAG, "cancelAllActions 1");
                    playAfterCancel = true;
                    tipsString = "need cancel first";
                    mediaPlayerManager.cancelAllActions(2);
                }
            }
        }
        VideoLogRecorder.RECORDER.addTrace("play " + tipsString);

        if (null != videoControllerView) {
            videoControllerView.setShouldReplace(shouldReplace());
        }
    }

    @Override
    public void replay() {
        Logger.d(TAG, "replay called");
        // binded is reset so that the onPlay following start() goes through onStart again, with
        // its cover hiding and start reporting.
        controllerState = STAT_ENV_PLAYING;
        binded = false;
        mediaPlayerManager.start();
        if (null != videoControllerView) {
            videoControllerView.reset(playingConfig != null && playingConfig.isShowShare());
        }

        // For ads not in GIF mode, the config is marked as requesting audio focus, so a later
        // pause in restoreStatus also abandons it.
        if (isAd() && !playingConfig.isGifMode()) {
            playingConfig.setRequestAudioFocus(true);
            requestAudioFocus();
        }
        recoverSurface();

        VideoLogRecorder.RECORDER.addTrace("replay");
    }

    @Override
    public void onCancelDone() {
        Logger.d(TAG, "onCancelDone called.");
        super.onCancelDone();
        // The manager is unbound from the old playingInfo before any promotion, so doPlay below
        // works with the pending pair only. If restoreStatus or doCleanEnv has already cleared
        // newPlayingConfig, nothing is played and the state becomes released.
        if (shouldReplace() && videoViewEventListener != null) {
            videoViewEventListener.hideEnd();
        }
        binded = false;
        Logger.d(TAG, "playAfterCancel:" + playAfterCancel + "  newPlayingConfig:" + newPlayingConfig);
        mediaPlayerManager.unbindPlayingInfo(playingInfo);
        if (playAfterCancel && null != newPlayingConfig) {
            playingConfig = newPlayingConfig;
            playingInfo = newPlayingInfo;
            Logger.d(TAG, "doPlay 4");
            doPlay();
            // The flag is cleared only after doPlay, so a single cancel starts at most one pending
            // video.
            playAfterCancel = false;
        } else {
            controllerState = STAT_ENV_RELEASED;
            Logger.d(TAG, "1 controllerState = STAT_ENV_RELEASED");
        }
    }

    @Override
    public void onPrepare() {
        Logger.d(TAG, "onPrepare() called.");
        // Prepare callbacks that arrive while isBinded() is false are dropped before any state or
        // report changes.
        if (!isBinded())
            return;
        super.onPrepare();
        controllerState = STAT_ENV_PLAYING;
        String videoUrl = getCurrentPlayPath();
        if (null != videoEventReporter) {
            videoEventReporter.onPrepareEvent(context, videoUrl, playingConfig, isOpPlayer(), hasSendPlayEventInPrepare, false, mIsAutoPlay);
        }

        // GIF mode skips connectivity registration; for other videos hasSendPlayEventInPrepare
        // ends up true after the first prepare.
        if (!playingConfig.isGifMode()) {
            registerConnectivityChange();
            if (!hasSendPlayEventInPrepare) {
                hasSendPlayEventInPrepare = true;
            }
        }

        IPlayListener playListener = getPlayListener();
        if (null != playListener) {
            playListener.onPrepare();
        }
        mComplete = false;
    }

    @Override
    public void onPlay() {
        VideoLogRecorder.RECORDER.addTrace("onPlay");
        // The first onPlay after binding is a start; every later one is a resume until binded is
        // reset.
        if (!binded) {
            onStart();
            binded = true;
        } else {
            onResume();
        }
    }

    @Override
    public void onStart() {
        Logger.d(TAG, "onStart() called.");
        mStarted = true;
        controllerState = STAT_ENV_PLAYING;
        Logger.d(TAG, "2 controllerState = STAT_ENV_PLAYING");
        VideoLogRecorder.RECORDER.addTrace("onStart");

        if (null != coverView) {
            // The cover is hidden 100 ms later, and coverView and videoControllerView are
            // null-checked again inside the runnable because doCleanEnv may clear them within that
            // delay.
            coverView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != coverView) {
                        Logger.e(TAG, "mCoverView.setVisibility(View.INVISIBLE) 1");
                        coverView.setVisibility(View.INVISIBLE);

                    }
                    if (null != videoControllerView) {
                        videoControllerView.setState(1);
                        videoControllerView.showPlayProgress();
                    }
                }
            }, 100);
        }

        if (null != bufferPregressBar) {
            bufferPregressBar.setVisibility(View.GONE);
        }

        if (null != playingConfig && playingConfig.isShowDownload() && null != downloadBtn) {
            downloadBtn.setVisibility(View.VISIBLE);
        }

        acquireLock();
        // The time is measured from mPlayTime; for example, if mPlayTime is 1,200 ms before now,
        // 1200 is reported.
        long timeUsed = System.currentTimeMillis() - mPlayTime;
        if (videoEventReporter != null) {
            videoEventReporter.onStartEvent(context, onPrepareCalled, mComplete, playingConfig, timeUsed, getCurrentPlayPath(), mediaPlayerManager.isUsePreload());
        }
        // These flags are reset only after onStartEvent, so the report still sees their values
        // from before this start.
        onPrepareCalled = false;
        mComplete = false;
        sendVideoPlayEvent(false);
        IPlayListener playListener = getPlayListener();
        if (null != playListener) {
            playListener.onStart();
        }
    }

    /**
     * 第一帧回调
     */
    @Override
    public void onStartPlay() {
        // First-frame timing is reported only for bound, non-GIF playback, measured from the same
        // mPlayTime as onStart.
        if (!isBinded()) return;
        if (!playingConfig.isGifMode()) {
            long timeUsed = System.currentTimeMillis() - mPlayTime;
            if (videoEventReporter != null) {
                videoEventReporter.onStartPlayEvent(timeUsed, mComplete);
            }
        }
        VideoLogRecorder.RECORDER.addTrace("onStartPlay");
    }

    @Override
    public void onComplete() {
        Logger.d(TAG, "onComplete() called.");
        controllerState = STAT_ENV_COMPLETED;
        Logger.d(TAG, "4 controllerState = STAT_ENV_COMPLETED");
        // When the full-screen button is not visible, the controller is reset and shown in state
        // 1. Otherwise, for non-GIF videos, it is shown in state 3, and hideAfterComplete runs
        // further down.
        if (playingConfig != null && playingConfig.getFullScreenBtnVisibility() != View.VISIBLE) {
            if (null != videoControllerView) {
                videoControllerView.reset(false);
                videoControllerView.setState(1);
                videoControllerView.show();
            }
        } else {
            if (null != playingConfig){
                boolean isGifMode = playingConfig.isGifMode();
                if (!isGifMode && null != videoControllerView) {
                    videoControllerView.setState(3);
                    videoControllerView.show();
                }
            }
        }

        releaseLock();

        if (videoEventReporter != null) {
            videoEventReporter.onCompleteEvent(context, playingInfo, playingConfig, mPlayDuration, mIsAutoPlay);
        }

        if (null != bufferPregressBar) {
            bufferPregressBar.setVisibility(View.GONE);
        }
        // The duration goes to onCompleteEvent first and is zeroed afterwards. Clearing
        // hasSendPlayEventInPrepare lets the next prepare count as new, and mComplete tells
        // restoreStatus and onRelease that the video finished.
        mPlayDuration = 0;
        mComplete = true;
        hasSendPlayEventInPrepare = false;
        mStarted = false;
        if (playingConfig != null && playingConfig.getFullScreenBtnVisibility() == View.VISIBLE) {
            hideAfterComplete();
        }
        VideoLogRecorder.RECORDER.addTrace("onComplete");
    }

    @Override
    public void onRelease() {
        Logger.d(TAG, "onRelease() called.");
        // Repeated releases return early, so the report, the listener call and the view reset
        // happen once per release until the state changes again.
        if (controllerState == STAT_ENV_RELEASED) {
            return;
        }
        mStarted = false;
        if (null != videoEventReporter && null != context) {
            videoEventReporter.onReleaseEvent(context.getApplicationContext(), mComplete);
        }

        controllerState = STAT_ENV_RELEASED;
        Logger.d(TAG, "5 controllerState = STAT_ENV_RELEASED");

        IPlayListener playListener = getPlayListener();
        if (null != playListener) {
            playListener.onRelease();
        }

        if (null != coverView) {
            coverView.setVisibility(View.VISIBLE);
        }

        if (null != videoControllerView) {
            videoControllerView.hide();
            videoControllerView.reset(playingConfig != null && playingConfig.isShowShare());
        }
        releaseLock();
        // Bound non-GIF playback reports play-over and drops the connectivity listener; GIF
        // playback only hides the download button. Position and duration are zeroed in both cases.
        if (isBinded()) {
            if (!playingConfig.isGifMode()) {
                onPlayOverEvent();
                unRegisterConnectivityChange();
            } else {
                if (null != downloadBtn) {
                    downloadBtn.setVisibility(View.GONE);
                }
            }

            mPlayDuration = 0;
            mPlayPosition = 0;
            VideoLogRecorder.RECORDER.addTrace("onRelease");
        }
    }

    @Override
    public void onLoopPlay() {
        Logger.d(TAG, "onLoopPlay() called.");
        // A loop restart hides the cover at once, unlike the delayed hide in onStart, and shows
        // the controller in the playing state.
        if (!isBinded()) return;
        controllerState = STAT_ENV_PLAYING;
        Logger.d(TAG, "7 controllerState = STAT_ENV_PLAYING");
        if (null != bufferPregressBar) {
            bufferPregressBar.setVisibility(View.GONE);
        }

        if (null != videoControllerView) {
            videoControllerView.setState(1);
            videoControllerView.show();
        }

        if (null != coverView) {
            coverView.setVisibility(View.INVISIBLE);
            Logger.e(TAG, "mCoverView.setVisibility(View.INVISIBLE) 2");
        }
        VideoLogRecorder.RECORDER.addTrace("onLoopPlay");
    }

    @Override
    public void onPrepareTimeout() {

    }

    @Override
    public boolean onError(int what, int extra) {
        Logger.d(TAG, "onError() called.what:" + what + "  extra:" + extra);
        // The reporter receives the current mHasSentErrorLog and its return value replaces it.
        // Returning false hands the error result back to the caller unchanged.
        mComplete = false;

        if (videoEventReporter != null) {
            mHasSentErrorLog = videoEventReporter.onErrorEvent(context, what, extra, playingConfig, getCurrentPlayPath(), mHasSentErrorLog, false, false);
        }
        VideoLogRecorder.RECORDER.addTrace("onError what:" + what + " extra:" + extra);
        return false;
    }

    @Override
    public void onBufferingUpdate(int percent) {

    }

    @Override
    public void onInfo(int what, int extra) {
        Logger.d(TAG, "onInfo() called. what:" + what + "  extra:" + extra);
        // True only when bound, in GIF mode and what equals 701. isBinded() is checked first
        // because playingConfig is read only after it.
        boolean isGifBuffering = isBinded() && playingConfig.isGifMode() && 701 == what;

        if (null != videoEventReporter) {
            videoEventReporter.onInfoEvent(context, what, extra, false, isGifBuffering);
        }

        // 701 shows the buffering bar and puts the controller in state 2. 702 hides the bar, sets
        // state 1 and shows the controller only when extra is non-negative.
        if (701 == what) {
            if (null != bufferPregressBar) {
                bufferPregressBar.setVisibility(View.VISIBLE);
            }
            if (null != videoControllerView) {
                videoControllerView.setState(2);
                videoControllerView.show();
            }
        } else if (702 == what) {
            if (null != bufferPregressBar) {
                bufferPregressBar.setVisibility(View.GONE);
            }

            if (null != videoControllerView) {
                videoControllerView.setState(1);
                if (extra >= 0) {
                    videoControllerView.show();
                }
            }
        } else if (3 == what) {
            // On what 3 the duration is zeroed. If the controller is already released, the player
            // is paused without callbacks and audio focus is dropped, because playback went on
            // after a cancel.
            mPlayDuration = 0;
            if (controllerState == STAT_ENV_RELEASED) {
                Logger.d(TAG, "canceled but still playing,so cancel again!!!");
                abandonAudioFocus();
                mediaPlayerManager.pauseWithoutCallback();
            }
        }
        VideoLogRecorder.RECORDER.addTrace("onInfo what:" + what + " extra:" + extra);
    }

    @Override
    public void onRetry(String retryed) {

    }
}
