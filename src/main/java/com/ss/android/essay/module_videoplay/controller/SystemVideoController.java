/*
 * Plays videos through a system media player manager and decides, for each play request, whether
 * to start at once or to look up CDN URLs on a background thread first. play() stores the request
 * in newPlayingInfo and newPlayingConfig, then does one of three things: copies the request into
 * playingInfo/playingConfig and calls doPlay, cancels the current player so onCancelDone can carry
 * the request on, or submits redirectTask to a single-thread executor. That task fetches the video
 * response, picks a main and a backup URL, and posts message 101 to a main-looper handler, whose
 * handleMsg starts playback. Player callbacks such as onPrepare, onStart, onInfo, onComplete and
 * onRelease update controllerState, the cover, the buffering bar and the controller view, and
 * forward events to the reporter and the play listener. Most methods first ask PatchProxy and,
 * when it reports support, dispatch there instead of running their own body.
 */
package com.ss.android.essay.module_videoplay.controller;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.collection.WeakHandler;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.mi_videoplay.callback.IPlayListener;
import com.ss.android.essay.mi_videoplay.model.DataInfo;
import com.ss.android.essay.mi_videoplay.model.PlayingConfig;
import com.ss.android.essay.mi_videoplay.model.PlayingInfo;
import com.ss.android.essay.mi_videoplay.model.VideoMeta;
import com.ss.android.essay.mi_videoplay.model.VideoResponse;
import com.ss.android.essay.module_videoplay.playermanager.SystemMediaPlayerManager;
import com.ss.android.essay.module_videoplay.videolog.VideoLogRecorder;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONObject;

/**
 * Implementing HandlerCallback lets mainHandler, which is bound to the main looper, route message
 * 101 back into handleMsg on the UI thread, even though it is posted from the executor thread.
 */
public class SystemVideoController extends BaseVideoPlayController implements WeakHandler.HandlerCallback {
    private static final String TAG = "MediaPlay_DefaultVideoPlayController";
    /**
     * Every PatchProxy check in this class's own methods passes this field to decide whether that
     * call is redirected.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Written from two threads: play() sets it on the main thread, and redirectTask clears it on
     * the executor thread when a lookup begins. handleMsg reads it on the main thread. Marking it
     * volatile makes each write visible to the other thread.
     */
    private volatile boolean abandonPlayMsg;
    /**
     * Holds the most recently submitted lookup. play(), restoreStatus() and doCleanEnv() cancel it
     * with interruption when it has not finished yet.
     */
    private Future<String[]> redirectFuture;
    /**
     * Runs on redirectService's thread. It snapshots newPlayingInfo at the start and reads it
     * again after the network call. If a newer play() request arrives in between, the video ids
     * differ, so the fetched URLs are not written onto that newer request.
     */
    private Callable<String[]> redirectTask = new Callable<String[]>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public String[] call() throws Exception {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5376, new Class[0], String[].class)) {
                return (String[]) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5376, new Class[0], String[].class);
            }
            Logger.d(SystemVideoController.TAG, "Callable execute in Thread:" + Thread.currentThread().getName());
            // The snapshot is sent as the message obj. handleMsg compares it by identity with
            // newPlayingInfo, which lets a stale lookup be told apart from the current one.
            PlayingInfo requestInfo = SystemVideoController.this.newPlayingInfo;
            if (requestInfo == null || SystemVideoController.this.newPlayingConfig == null) {
                return null;
            }
            String videoId = SystemVideoController.this.getVideoId(SystemVideoController.this.newPlayingInfo);
            if (TextUtils.isEmpty(videoId)) {
                Logger.e(SystemVideoController.TAG, "cannot get video id.!");
                return null;
            }
            // Cleared here so that the message 101 posted at the end passes handleMsg's check. A
            // play() call made after this point sets the flag again and blocks that message.
            SystemVideoController.this.abandonPlayMsg = false;
            // Slot 0 is the main URL and slot 1 the backup. Both slots stay null when the response
            // or its data info is missing, and in that case the CDN update below is skipped.
            String[] urls = new String[2];
            // An exception from fetchVideoUrl (network or JSON) leaves call() before sendMessage.
            // The future then completes exceptionally and no message 101 is posted for this
            // request.
            VideoResponse response = SystemVideoController.this.fetchVideoUrl(videoId);
            if (response != null && response.getVideoInfo() != null) {
                DataInfo dataInfo = response.getVideoInfo().getDataInfo();
                if (dataInfo != null) {
                    urls = SystemVideoController.this.pickVideoUrl(dataInfo.getVideoMetas());
                }
            }
            Logger.d(SystemVideoController.TAG, "urls[0]:" + urls[0] + "  urls[1]:" + urls[1]);
            String newVideoId = SystemVideoController.this.getVideoId(SystemVideoController.this.newPlayingInfo);
            Logger.d(SystemVideoController.TAG, "profile videoId:" + videoId + " newVideoId:" + newVideoId);
            // CDN paths are overwritten only when the request still refers to the same video id
            // and both URLs are non-empty. In every other case the message below is still posted,
            // and doPlay uses whatever CDN path the info already held.
            if (videoId.equals(newVideoId) && !TextUtils.isEmpty(urls[0]) && !TextUtils.isEmpty(urls[1])) {
                Logger.d(SystemVideoController.TAG, "update cdn path videoId:" + videoId);
                SystemVideoController.this.newPlayingInfo.setCdnPath(urls[0]);
                SystemVideoController.this.newPlayingInfo.setFallbackCdnPath(urls[1]);
            }
            // Posted even when no URL was found. handleMsg decides from abandonPlayMsg and the
            // identity of requestInfo whether playback actually starts.
            SystemVideoController.this.mainHandler.sendMessage(SystemVideoController.this.mainHandler.obtainMessage(101, requestInfo));
            return urls;
        }
    };
    /**
     * With a single worker, lookups run one at a time in submission order. A lookup cancelled with
     * cancel(true) gets its thread interrupted.
     */
    private ExecutorService redirectService = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper, so handleMsg and the doPlay it triggers run on the UI thread
     * whatever thread posted the message.
     */
    private WeakHandler mainHandler = new WeakHandler(Looper.getMainLooper(), this);

    /**
     * Hands a new SystemMediaPlayerManager to the base controller. The constructor is
     * package-private, so instances are created only inside this package.
     */
    SystemVideoController() {
        super(new SystemMediaPlayerManager());
    }

    @Override
    public void doCleanEnv() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5352, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5352, new Class[0], Void.TYPE);
            return;
        }
        // Full teardown. The surface is detached, full-screen or float mode is left, any pending
        // lookup is cancelled, the pending listener is notified, playback is paused and settings
        // are saved. Only after all that are the context and view references dropped.
        Logger.e(TAG, "doCleanEnv called .do cleanEnv.");
        super.doCleanEnv();
        if (this.surfaceView != null) {
            this.surfaceView.setVisibility(View.GONE);
        }
        if (this.rootView != null) {
            Logger.d(TAG, "remove surface container 3");
            this.rootView.removeView(this.surfaceViewContainer);
        }
        // hideEnd is sent only when shouldReplace() holds and a listener is registered. The same
        // guard appears in restoreStatus and onCancelDone.
        if (shouldReplace() && this.videoViewEventListener != null) {
            this.videoViewEventListener.hideEnd();
        }
        if (this.currentState == STATE_FULL_SCREEN) {
            exitFullScreen();
        }
        if (this.currentState == STATE_FLOAT) {
            exitFloatMode();
        }
        if (this.redirectFuture != null && !this.redirectFuture.isDone()) {
            Logger.d(TAG, "doCleanEnv canceled:" + this.redirectFuture.cancel(true));
        }
        // The listener of the request not yet started gets onRelease here, before newPlayingConfig
        // is cleared further down and the listener can no longer be reached.
        if (this.newPlayingConfig != null && this.newPlayingConfig.getPlayListener() != null) {
            Logger.d(TAG, "0pause user name:" + this.newPlayingConfig.getUserName());
            this.newPlayingConfig.getPlayListener().onRelease();
        }
        pauseNoCallback();
        // This must run before context and videoControllerView are nulled below. Otherwise
        // saveSettings' null checks would silently skip the save.
        saveSettings();
        this.mResumeFromExitFullScreenTimeStamp = 0L;
        this.mResumeFromEnterFullScreenTimeStamp = 0L;
        // The current playingInfo is unbound from the manager. Clearing newPlayingInfo means any
        // message 101 still in flight no longer matches in handleMsg, because its obj is non-null.
        this.mediaPlayerManager.unbindPlayingInfo(this.playingInfo);
        this.newPlayingInfo = null;
        this.newPlayingConfig = null;
        unRegisterConnectivityChange();
        // While context is null, play() returns without doing anything.
        this.context = null;
        this.rootView = null;
        this.coverView = null;
        this.videoControllerView = null;
        this.surfaceViewContainer = null;
        this.surfaceView = null;
        this.bufferPregressBar = null;
        this.downloadBtn = null;
        this.mStarted = false;
    }

    /**
     * Saves only when the context, the controller view and the reporter all exist and the
     * controller view asks for a save through needSaveSettings().
     */
    private void saveSettings() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5353, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5353, new Class[0], Void.TYPE);
        } else if (this.context != null && this.videoControllerView != null && this.videoControllerView.needSaveSettings() && this.videoEventReporter != null) {
            Logger.d(TAG, "saveSettings called.");
            this.videoEventReporter.saveSettingsEvent(this.context);
        }
    }

    @Override
    public void setUpEnv(Context context, FrameLayout frameLayout) {
        if (PatchProxy.isSupport(new Object[]{context, frameLayout}, this, changeQuickRedirect, false, 5354, new Class[]{Context.class, FrameLayout.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, frameLayout}, this, changeQuickRedirect, false, 5354, new Class[]{Context.class, FrameLayout.class}, Void.TYPE);
            return;
        }
        // The base setup runs first. The log recorder is then tagged with this controller's player
        // and engine labels so that later traces are attributed to it.
        super.setUpEnv(context, frameLayout);
        VideoLogRecorder.RECORDER.setPlayerVersion("OS Player");
        VideoLogRecorder.RECORDER.setEngineVersion("null");
    }

    @Override
    public void restoreStatus() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5355, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5355, new Class[0], Void.TYPE);
            return;
        }
        // Leaves playback on the page and resets the surface. Unlike doCleanEnv, it keeps the
        // context and view references so the controller can be reused.
        Logger.e(TAG, "restoreStatus called.");
        // Returning from exit-full-screen with the flag set only consumes the flag and leaves
        // playback as it is. Example: both true, so the flag becomes false and the method returns
        // before any teardown.
        if (resumeFromExitFullScreen() && this.resumeFromExitFullScreen) {
            this.resumeFromExitFullScreen = false;
            Logger.d(TAG, "unbind called .do unbind 1.");
            return;
        }
        // The flag is also cleared on the teardown path, so a stale true cannot skip a later
        // restoreStatus.
        this.resumeFromExitFullScreen = false;
        Logger.d(TAG, "unbind called .do unbind 2.");
        if (this.currentState == STATE_FULL_SCREEN) {
            exitFullScreen();
        }
        if (this.currentState == STATE_FLOAT) {
            exitFloatMode();
        }
        if (this.redirectFuture != null && !this.redirectFuture.isDone()) {
            Logger.d(TAG, "unbind canceled:" + this.redirectFuture.cancel(true));
        }
        String traceSuffix = "";
        // While bound, a playing controller moves to pausing, gives up audio focus if it requested
        // it, and cancels player actions. A paused, unfinished one reports play-over instead.
        // Example: state STAT_ENV_PAUSED with mComplete false records the trace "restoreStatus
        // over".
        if (isBinded()) {
            Logger.d(TAG, "pause called. controllerState:" + this.controllerState);
            if (this.controllerState == STAT_ENV_PLAYING) {
                this.controllerState = STAT_ENV_PAUSING;
                Logger.d(TAG, "9 controllerState = STAT_ENV_PAUSING");
                if (this.playingConfig.isRequestAudioFocus()) {
                    abandonAudioFocus();
                }
                Logger.d(TAG, "cancelAllActions 2");
                traceSuffix = "cancel";
                this.mediaPlayerManager.cancelAllActions(0);
            } else if (!this.mComplete && this.controllerState == STAT_ENV_PAUSED) {
                traceSuffix = "over";
                onPlayOverEvent();
            }
        }
        Logger.d(TAG, "remove surface container 2");
        // The surface is removed whether or not the controller was bound.
        this.surfaceView.setVisibility(View.GONE);
        this.rootView.removeView(this.surfaceViewContainer);
        if (shouldReplace() && this.videoViewEventListener != null) {
            this.videoViewEventListener.hideEnd();
        }
        this.mResumeFromExitFullScreenTimeStamp = 0L;
        this.mResumeFromEnterFullScreenTimeStamp = 0L;
        this.mediaPlayerManager.unbindPlayingInfo(this.playingInfo);
        this.newPlayingInfo = null;
        this.newPlayingConfig = null;
        unRegisterConnectivityChange();
        this.mStarted = false;
        // Setting mComplete to true means a later restoreStatus on a paused controller does not
        // report play-over a second time. onPrepare sets it back to false.
        this.mComplete = true;
        VideoLogRecorder.RECORDER.addTrace("restoreStatus " + traceSuffix);
    }

    @Override
    public void unbind(Context context) {
        // Calls made with a context other than the one the environment was set up with are
        // ignored. Otherwise the base unbind runs first, and then restoreStatus tears down the
        // playback state.
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 5356, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 5356, new Class[]{Context.class}, Void.TYPE);
        } else if (!isEnvSetUp(context)) {
            Logger.e(TAG, "unbind called wrong context, just return.");
        } else {
            super.unbind(context);
            Logger.e(TAG, "unbind called .do unbind.");
            restoreStatus();
        }
    }

    @Override
    public void play(PlayingInfo playingInfo, PlayingConfig playingConfig) {
        if (PatchProxy.isSupport(new Object[]{playingInfo, playingConfig}, this, changeQuickRedirect, false, 5357, new Class[]{PlayingInfo.class, PlayingConfig.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{playingInfo, playingConfig}, this, changeQuickRedirect, false, 5357, new Class[]{PlayingInfo.class, PlayingConfig.class}, Void.TYPE);
        } else if (playingInfo == null || playingConfig == null || this.context == null) {
        } else {
            this.mOnlyShowFirstFrame = playingConfig.isOnlyShowFirstFrame();
            String simpleName = this.context.getClass().getSimpleName();
            Logger.d(TAG, "current context name:" + simpleName);
            String contextName = playingConfig.getContextName();
            Logger.d(TAG, "newContextName context name:" + contextName);
            // Plays only when the current context's simple class name equals the config's context
            // name. Example: the context class is MainActivity and the config names
            // DetailActivity, so the method returns before super.play.
            if (!simpleName.equals(contextName)) {
                Logger.d(TAG, "wrong context return:" + simpleName);
                return;
            }
            super.play(playingInfo, playingConfig);
            this.mStarted = false;
            // Blocks any message 101 from an earlier lookup that is still queued or being posted.
            // A newly submitted lookup clears the flag when it starts running.
            this.abandonPlayMsg = true;
            // Cancelling an unfinished lookup also marks the controller released. A
            // different-source request then takes the released branch below and starts directly,
            // without a cancel round trip.
            if (this.redirectFuture != null && !this.redirectFuture.isDone()) {
                Logger.d(TAG, "1 play canceled:" + this.redirectFuture.cancel(true));
                Logger.d(TAG, "restoreView when cancel");
                this.controllerState = STAT_ENV_RELEASED;
            }
            // The request being replaced gets onRelease before newPlayingInfo and newPlayingConfig
            // are overwritten with the new one.
            if (this.newPlayingConfig != null && this.newPlayingConfig.getPlayListener() != null) {
                Logger.d(TAG, "onrelase user name:" + this.newPlayingConfig.getUserName());
                this.newPlayingConfig.getPlayListener().onRelease();
            }
            // Drops queued messages 101 so that a lookup which finished before this call cannot
            // start the older request.
            this.mainHandler.removeMessages(101);
            this.newPlayingInfo = playingInfo;
            this.newPlayingConfig = playingConfig;
            // Nothing is loaded yet, or the same source is requested again. GIF requests play at
            // once. When nothing is loaded, a local video plays at once and a remote one goes
            // through checkOrSetCdnPath, which may submit a lookup.
            if (this.playingInfo == null || this.playingInfo.sameSource(this.newPlayingInfo)) {
                if (this.newPlayingConfig.isGifMode()) {
                    this.playingInfo = this.newPlayingInfo;
                    this.playingConfig = this.newPlayingConfig;
                    Logger.d(TAG, "doPlay gif 1");
                    doPlay();
                } else if (this.playingInfo == null) {
                    Logger.d(TAG, "302 video 1.2");
                    if (this.newPlayingInfo.isLocalVideo()) {
                        this.playingInfo = this.newPlayingInfo;
                        this.playingConfig = this.newPlayingConfig;
                        Logger.d(TAG, "doPlay local video 1");
                        doPlay();
                    } else if (checkOrSetCdnPath(this.newPlayingInfo.getExpires())) {
                        this.redirectFuture = this.redirectService.submit(this.redirectTask);
                    }
                } else if (this.playingInfo.sameSource(this.newPlayingInfo)) {
                    if (!this.newPlayingInfo.isLocalVideo()) {
                        Logger.d(TAG, "302 video 1.1");
                        this.newPlayingInfo.setCdnPath(this.playingInfo.getCdnPath());
                    }
                    this.playingInfo = this.newPlayingInfo;
                    this.playingConfig = this.newPlayingConfig;
                    doPlay();
                }
            } else {
                Logger.d(TAG, "12 controllerState :" + this.controllerState);
                if (this.controllerState != STAT_ENV_RELEASED) {
                    if (this.currentState == STATE_FULL_SCREEN) {
                        exitFullScreen();
                    }
                    // Without a valid surface, the view is restored and the new request starts
                    // right away. With a valid surface, the current player is cancelled and
                    // playAfterCancel defers the request to onCancelDone.
                    if (!this.surfaceValid) {
                        restoreView();
                        if (this.newPlayingConfig.isGifMode()) {
                            this.playingInfo = this.newPlayingInfo;
                            this.playingConfig = this.newPlayingConfig;
                            Logger.d(TAG, "doPlay gif 2");
                            doPlay();
                        } else if (this.newPlayingInfo.isLocalVideo()) {
                            this.playingInfo = this.newPlayingInfo;
                            this.playingConfig = this.newPlayingConfig;
                            Logger.d(TAG, "doPlay local video 2");
                            doPlay();
                        } else {
                            Logger.d(TAG, "302 video 2");
                            if (checkOrSetCdnPath(this.newPlayingInfo.getExpires())) {
                                this.redirectFuture = this.redirectService.submit(this.redirectTask);
                            }
                        }
                    } else {
                        Logger.d(TAG, "cancelAllActions 1");
                        this.mediaPlayerManager.cancelAllActions(0);
                        this.playAfterCancel = true;
                    }
                } else if (this.newPlayingConfig.isGifMode()) {
                    this.playingInfo = this.newPlayingInfo;
                    this.playingConfig = this.newPlayingConfig;
                    Logger.d(TAG, "doPlay gif 3");
                    doPlay();
                } else if (this.newPlayingInfo.isLocalVideo()) {
                    this.playingInfo = this.newPlayingInfo;
                    this.playingConfig = this.newPlayingConfig;
                    Logger.d(TAG, "doPlay local video 3");
                    doPlay();
                } else {
                    Logger.d(TAG, "302 video 3");
                    if (checkOrSetCdnPath(this.newPlayingInfo.getExpires())) {
                        this.redirectFuture = this.redirectService.submit(this.redirectTask);
                    }
                }
            }
            VideoLogRecorder.RECORDER.addTrace("play");
        }
    }

    /**
     * Returns true when a URL lookup is needed, and false when it has already started playback
     * with the stored path. Ads use any non-empty path whatever its expiry. Other videos look up
     * when the info reports itself expired or the path is empty. Example: a non-ad with path set
     * and not expired leads to changePathAndPlay and a return of false.
     */
    private boolean checkOrSetCdnPath(int expires) {
        if (PatchProxy.isSupport(new Object[]{new Integer(expires)}, this, changeQuickRedirect, false, 5358, new Class[]{Integer.TYPE}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{new Integer(expires)}, this, changeQuickRedirect, false, 5358, new Class[]{Integer.TYPE}, Boolean.TYPE)).booleanValue();
        }
        if (this.newPlayingConfig.isAd()) {
            if (!TextUtils.isEmpty(this.newPlayingInfo.getPath())) {
                changePathAndPlay();
                return false;
            }
            return true;
        } else if (this.newPlayingInfo.isExpired(this.newPlayingInfo.getExpires()) || TextUtils.isEmpty(this.newPlayingInfo.getPath())) {
            return true;
        } else {
            changePathAndPlay();
            return false;
        }
    }

    /**
     * Copies the stored main and fallback paths into the CDN fields, promotes the pending request
     * to the current one, and starts playback.
     */
    private void changePathAndPlay() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5359, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5359, new Class[0], Void.TYPE);
            return;
        }
        this.newPlayingInfo.setCdnPath(this.newPlayingInfo.getPath());
        this.newPlayingInfo.setFallbackCdnPath(this.newPlayingInfo.getFallbackPath());
        this.playingInfo = this.newPlayingInfo;
        this.playingConfig = this.newPlayingConfig;
        doPlay();
    }

    // Takes 480p at once; otherwise 360p wins over an earlier 720p, and 720p only counts before anything else was picked.
    private String[] pickVideoUrl(List<VideoMeta> list) {
        if (PatchProxy.isSupport(new Object[]{list}, this, changeQuickRedirect, false, 5360, new Class[]{List.class}, String[].class)) {
            return (String[]) PatchProxy.accessDispatch(new Object[]{list}, this, changeQuickRedirect, false, 5360, new Class[]{List.class}, String[].class);
        }
        // pickedLevel is 0 when nothing is picked, 1 after a 720p, and 2 after a 360p. Example:
        // definitions 720p, 360p, 1080p in that order: 720p sets level 1, 360p replaces it with
        // level 2, 1080p matches nothing, so the 360p URLs are returned. An empty list returns two
        // nulls.
        int pickedLevel = 0;
        String[] urls = new String[2];
        for (VideoMeta videoMeta : list) {
            // Entries with an empty definition are skipped and never change the pick.
            if (!TextUtils.isEmpty(videoMeta.getDefinition())) {
                if (videoMeta.getDefinition().contains("720p") && pickedLevel == 0) {
                    urls[0] = videoMeta.getMainUrl();
                    urls[1] = videoMeta.getBackUpUrl();
                    pickedLevel = 1;
                } else if (videoMeta.getDefinition().contains("360p") && pickedLevel <= 1) {
                    urls[0] = videoMeta.getMainUrl();
                    urls[1] = videoMeta.getBackUpUrl();
                    pickedLevel = 2;
                } else if (videoMeta.getDefinition().contains("480p")) {
                    urls[0] = videoMeta.getMainUrl();
                    urls[1] = videoMeta.getBackUpUrl();
                    return urls;
                }
            }
        }
        return urls;
    }

    @Override
    public void handleMsg(Message message) {
        if (!PatchProxy.isSupport(new Object[]{message}, this, changeQuickRedirect, false, 5361, new Class[]{Message.class}, Void.TYPE)) {
            // Message 101 is posted only by redirectTask. While abandonPlayMsg is set by a later
            // play() call, a finished lookup does not start playback. A message whose request is
            // no longer newPlayingInfo is ignored as well.
            if (101 == message.what && !this.abandonPlayMsg && message.obj == this.newPlayingInfo) {
                Logger.d(TAG, "start to play video. do play 6");
                // The pending request, whose CDN paths the lookup may just have set, becomes the
                // current one before doPlay.
                this.playingInfo = this.newPlayingInfo;
                this.playingConfig = this.newPlayingConfig;
                doPlay();
                return;
            }
            return;
        }
        PatchProxy.accessDispatch(new Object[]{message}, this, changeQuickRedirect, false, 5361, new Class[]{Message.class}, Void.TYPE);
    }

    private String getVideoId(PlayingInfo playingInfo) {
        // Reads the id straight from the given info. redirectTask passes newPlayingInfo both
        // before and after its fetch.
        return PatchProxy.isSupport(new Object[]{playingInfo}, this, changeQuickRedirect, false, 5362, new Class[]{PlayingInfo.class}, String.class) ? (String) PatchProxy.accessDispatch(new Object[]{playingInfo}, this, changeQuickRedirect, false, 5362, new Class[]{PlayingInfo.class}, String.class) : playingInfo.getVideoId();
    }

    private VideoResponse fetchVideoUrl(String videoId) throws Exception {
        if (PatchProxy.isSupport(new Object[]{videoId}, this, changeQuickRedirect, false, 5363, new Class[]{String.class}, VideoResponse.class)) {
            return (VideoResponse) PatchProxy.accessDispatch(new Object[]{videoId}, this, changeQuickRedirect, false, 5363, new Class[]{String.class}, VideoResponse.class);
        }
        // An empty API URL gives null, which redirectTask treats as no URLs found while still
        // posting its message.
        String apiUrl = this.ttVideoApiParser.urlWithVideoId(videoId, null);
        if (TextUtils.isEmpty(apiUrl)) {
            return null;
        }
        String responseText = NetworkUtils.executeGet(0, -1, apiUrl, true, false);
        Logger.d(TAG, "fetchurl response:" + responseText);
        // Malformed response text makes the JSONObject constructor throw. The exception propagates
        // through redirectTask and no playback message is sent.
        return VideoResponse.fromJson(new JSONObject(responseText));
    }

    @Override
    public void onCancelDone() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5364, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5364, new Class[0], Void.TYPE);
            return;
        }
        // After the base handling runs, the surface is detached. Then either the request deferred
        // by play() through playAfterCancel continues, or the controller is marked released.
        super.onCancelDone();
        Logger.d(TAG, "onCancelDone called.");
        if (this.surfaceView != null) {
            Logger.d(TAG, "remove surface container 4");
            this.surfaceView.setVisibility(View.GONE);
        }
        if (this.rootView != null) {
            Logger.d(TAG, "remove surface container 4.1");
            this.rootView.removeView(this.surfaceViewContainer);
        }
        if (shouldReplace() && this.videoViewEventListener != null) {
            this.videoViewEventListener.hideEnd();
        }
        if (this.playAfterCancel && this.newPlayingConfig != null) {
            // GIF requests play at once. Other requests go through checkOrSetCdnPath, where a
            // usable stored path plays immediately and anything else submits a lookup.
            if (this.newPlayingConfig.isGifMode()) {
                this.playingConfig = this.newPlayingConfig;
                this.playingInfo = this.newPlayingInfo;
                Logger.d(TAG, "doPlay gif 4");
                doPlay();
            } else {
                Logger.d(TAG, "302 video 4");
                if (checkOrSetCdnPath(this.newPlayingInfo.getExpires())) {
                    this.redirectFuture = this.redirectService.submit(this.redirectTask);
                }
            }
            // Cleared so that a later cancel, without a deferred request, ends in the released
            // state.
            this.playAfterCancel = false;
        } else {
            this.controllerState = STAT_ENV_RELEASED;
            Logger.d(TAG, "1 controllerState = STAT_ENV_RELEASED");
        }
        VideoLogRecorder.RECORDER.addTrace("onCancelDone");
    }

    @Override
    public void onStartPlay() {
    }

    @Override
    public void onPlay() {
    }

    @Override
    public void onPrepare() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5365, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5365, new Class[0], Void.TYPE);
            return;
        }
        Logger.d(TAG, "onPrepare() called.");
        // Prepare events that arrive while unbound are ignored entirely, including the listener
        // notification.
        if (!isBinded()) {
            return;
        }
        super.onPrepare();
        this.controllerState = STAT_ENV_PLAYING;
        String currentPlayPath = getCurrentPlayPath();
        if (this.videoEventReporter != null) {
            // Passes hasSendPlayEventInPrepare as it was before this call. For non-GIF playback
            // the flag becomes true just below, so later prepares report true.
            this.videoEventReporter.onPrepareEvent(this.context, currentPlayPath, this.playingConfig, isOpPlayer(), this.hasSendPlayEventInPrepare, true, this.mIsAutoPlay);
        }
        if (!this.playingConfig.isGifMode()) {
            registerConnectivityChange();
            if (!this.hasSendPlayEventInPrepare) {
                this.hasSendPlayEventInPrepare = true;
            }
        }
        IPlayListener playListener = getPlayListener();
        if (playListener != null) {
            playListener.onPrepare();
        }
        // Reset so that restoreStatus and onStart see this playback as unfinished.
        this.mComplete = false;
    }

    @Override
    public void onStart() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5366, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5366, new Class[0], Void.TYPE);
            return;
        }
        Logger.d(TAG, "onStart() called.");
        this.mStarted = true;
        this.controllerState = STAT_ENV_PLAYING;
        Logger.d(TAG, "2 controllerState = STAT_ENV_PLAYING");
        if (this.coverView != null) {
            // The cover is hidden 100 ms after start rather than at once, and the controls switch
            // to the progress display at the same time. The runnable re-checks each view because
            // doCleanEnv may have nulled it during the delay.
            this.coverView.postDelayed(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5382, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5382, new Class[0], Void.TYPE);
                        return;
                    }
                    if (SystemVideoController.this.coverView != null) {
                        Logger.e(SystemVideoController.TAG, "mCoverView.setVisibility(View.INVISIBLE) 1");
                        SystemVideoController.this.coverView.setVisibility(View.INVISIBLE);
                    }
                    if (SystemVideoController.this.videoControllerView != null) {
                        SystemVideoController.this.videoControllerView.setState(1);
                        SystemVideoController.this.videoControllerView.showPlayProgress();
                    }
                }
            }, 100L);
        }
        if (this.bufferPregressBar != null) {
            this.bufferPregressBar.setVisibility(View.GONE);
        }
        if (this.playingConfig != null && this.playingConfig.isShowDownload() && this.downloadBtn != null) {
            this.downloadBtn.setVisibility(View.VISIBLE);
        }
        acquireLock();
        // Milliseconds since mPlayTime. Example: mPlayTime was set 1500 ms before this call, so
        // the start event reports 1500.
        long elapsedTime = System.currentTimeMillis() - this.mPlayTime;
        if (this.videoEventReporter != null) {
            this.videoEventReporter.onStartEvent(this.context, this.onPrepareCalled, this.mComplete, this.playingConfig, elapsedTime, getCurrentPlayPath(), false);
        }
        // The reporter receives onPrepareCalled and mComplete as they were before this start. Both
        // are reset afterwards for the next playback.
        this.onPrepareCalled = false;
        this.mComplete = false;
        sendVideoPlayEvent(false);
        IPlayListener playListener = getPlayListener();
        if (playListener != null) {
            playListener.onStart();
        }
        VideoLogRecorder.RECORDER.addTrace("onStart");
    }

    @Override
    public void onComplete() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5367, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5367, new Class[0], Void.TYPE);
            return;
        }
        Logger.d(TAG, "onComplete() called.");
        this.controllerState = STAT_ENV_COMPLETED;
        Logger.d(TAG, "4 controllerState = STAT_ENV_COMPLETED");
        // A full-screen button visibility other than View.VISIBLE resets and shows the
        // controls. Otherwise non-GIF playback shows state 3, and hideAfterComplete runs below.
        if (this.playingConfig != null && this.playingConfig.getFullScreenBtnVisibility() != View.VISIBLE) {
            if (this.videoControllerView != null) {
                this.videoControllerView.reset(false);
                this.videoControllerView.setState(1);
                this.videoControllerView.show();
            }
        } else if (this.playingConfig != null && !this.playingConfig.isGifMode() && this.videoControllerView != null) {
            this.videoControllerView.setState(3);
            this.videoControllerView.show();
        }
        // The lock acquired in onStart is released. Reporting then uses the accumulated
        // mPlayDuration, which is reset to 0 right after.
        releaseLock();
        if (this.videoEventReporter != null) {
            this.videoEventReporter.onCompleteEvent(this.context, this.playingInfo, this.playingConfig, this.mPlayDuration, this.mIsAutoPlay);
        }
        this.mPlayDuration = 0;
        this.mComplete = true;
        this.mStarted = false;
        // hideAfterComplete runs only in the visible-button case, after the state fields have been
        // updated.
        if (this.playingConfig != null && this.playingConfig.getFullScreenBtnVisibility() == View.VISIBLE) {
            hideAfterComplete();
        }
        VideoLogRecorder.RECORDER.addTrace("onComplete");
    }

    @Override
    public void onRelease() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5368, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5368, new Class[0], Void.TYPE);
            return;
        }
        Logger.d(TAG, "onRelease() called.");
        // A second release on a controller already released returns early, so the reporter and the
        // listener are not notified twice.
        if (this.controllerState == STAT_ENV_RELEASED) {
            return;
        }
        this.mStarted = false;
        if (this.videoEventReporter != null) {
            this.videoEventReporter.onReleaseEvent(this.context.getApplicationContext(), this.mComplete);
        }
        this.controllerState = STAT_ENV_RELEASED;
        Logger.d(TAG, "5 controllerState = STAT_ENV_RELEASED");
        IPlayListener playListener = getPlayListener();
        if (playListener != null) {
            playListener.onRelease();
        }
        if (this.coverView != null) {
            this.coverView.setVisibility(View.VISIBLE);
        }
        if (this.videoControllerView != null) {
            this.videoControllerView.hide();
            // The reset keeps share controls only when a config exists and asks for them.
            this.videoControllerView.reset(this.playingConfig != null && this.playingConfig.isShowShare());
        }
        releaseLock();
        // Views and lock are reset even when unbound. Only the play-over and connectivity steps
        // below need a bound controller.
        if (!isBinded()) {
            return;
        }
        // GIF playback only hides the download button. Video playback reports play-over and stops
        // listening for connectivity changes.
        if (this.playingConfig.isGifMode()) {
            if (this.downloadBtn != null) {
                this.downloadBtn.setVisibility(View.GONE);
            }
        } else {
            onPlayOverEvent();
            unRegisterConnectivityChange();
        }
        this.mPlayDuration = 0;
        this.mPlayPosition = 0;
        VideoLogRecorder.RECORDER.addTrace("onRelease");
    }

    @Override
    public void onLoopPlay() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5369, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5369, new Class[0], Void.TYPE);
            return;
        }
        Logger.d(TAG, "onLoopPlay() called.");
        if (!isBinded()) {
            return;
        }
        // Each loop re-enters the playing state, hides the buffering bar and cover, and shows the
        // controls in state 1 before reporting the loop.
        this.controllerState = STAT_ENV_PLAYING;
        Logger.d(TAG, "7 controllerState = STAT_ENV_PLAYING");
        if (this.bufferPregressBar != null) {
            this.bufferPregressBar.setVisibility(View.GONE);
        }
        if (this.videoControllerView != null) {
            this.videoControllerView.setState(1);
            this.videoControllerView.show();
        }
        if (this.coverView != null) {
            this.coverView.setVisibility(View.INVISIBLE);
            Logger.e(TAG, "mCoverView.setVisibility(View.INVISIBLE) 2");
        }
        if (this.videoEventReporter != null) {
            this.videoEventReporter.onLoopPlayEvent(this.context, this.playingConfig, isOpPlayer(), getCurrentPlayPath());
        }
        VideoLogRecorder.RECORDER.addTrace("onLoopPlay");
    }

    @Override
    public boolean onError(int what, int extra) {
        if (PatchProxy.isSupport(new Object[]{new Integer(what), new Integer(extra)}, this, changeQuickRedirect, false, 5370, new Class[]{Integer.TYPE, Integer.TYPE}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{new Integer(what), new Integer(extra)}, this, changeQuickRedirect, false, 5370, new Class[]{Integer.TYPE, Integer.TYPE}, Boolean.TYPE)).booleanValue();
        }
        Logger.d(TAG, "onError() called.");
        // The reporter returns whether an error log has been sent. That result is stored and
        // passed back in on the next error. This method returns false in every case.
        this.mComplete = false;
        if (this.videoEventReporter != null) {
            this.mHasSentErrorLog = this.videoEventReporter.onErrorEvent(this.context, what, extra, this.playingConfig, getCurrentPlayPath(), this.mHasSentErrorLog, false, false);
        }
        VideoLogRecorder.RECORDER.addTrace("onError what:" + what + " extra:" + extra);
        return false;
    }

    @Override
    public void onBufferingUpdate(int percent) {
        // The percent value is not forwarded; the reporter is only told that a buffering update
        // happened.
        if (!PatchProxy.isSupport(new Object[]{new Integer(percent)}, this, changeQuickRedirect, false, 5371, new Class[]{Integer.TYPE}, Void.TYPE)) {
            if (this.videoEventReporter != null) {
                this.videoEventReporter.onBufferingUpdateEvent();
                return;
            }
            return;
        }
        PatchProxy.accessDispatch(new Object[]{new Integer(percent)}, this, changeQuickRedirect, false, 5371, new Class[]{Integer.TYPE}, Void.TYPE);
    }

    @Override
    public void onInfo(int what, int extra) {
        if (PatchProxy.isSupport(new Object[]{new Integer(what), new Integer(extra)}, this, changeQuickRedirect, false, 5372, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(what), new Integer(extra)}, this, changeQuickRedirect, false, 5372, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        Logger.d(TAG, "onInfo() called. what:" + what + "  extra:" + extra);
        // True only for buffering start (701) on a bound controller in GIF mode. The reporter
        // receives it together with the raw codes.
        boolean gifBufferingStart = isBinded() && this.playingConfig.isGifMode() && 701 == what;
        if (this.videoEventReporter != null) {
            this.videoEventReporter.onInfoEvent(this.context, what, extra, true, gifBufferingStart);
        }
        // 701 and 702 are the platform MediaPlayer codes for buffering start and end, and they
        // toggle the buffering bar and controller state 2 or 1. Code 3 is rendering start, and it
        // resets mPlayDuration.
        if (701 == what) {
            if (this.bufferPregressBar != null) {
                this.bufferPregressBar.setVisibility(View.VISIBLE);
            }
            if (this.videoControllerView != null) {
                this.videoControllerView.setState(2);
                this.videoControllerView.show();
            }
        } else if (702 == what) {
            if (this.bufferPregressBar != null) {
                this.bufferPregressBar.setVisibility(View.GONE);
            }
            if (this.videoControllerView != null) {
                this.videoControllerView.setState(1);
                this.videoControllerView.show();
            }
        } else if (3 == what) {
            this.mPlayDuration = 0;
            // Frames started rendering after the controller was marked released. Focus is given up
            // and the player is paused without callbacks so the released state stays consistent.
            if (this.controllerState == STAT_ENV_RELEASED) {
                Logger.d(TAG, "canceled but still playing,so cancel again!!!");
                abandonAudioFocus();
                this.mediaPlayerManager.pauseWithoutCallback();
            }
        }
        VideoLogRecorder.RECORDER.addTrace("onInfo what:" + what + " extra:" + extra);
    }

    @Override
    public void onPrepareTimeout() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5373, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5373, new Class[0], Void.TYPE);
            return;
        }
        Logger.d(TAG, "onPrepareTimeout() called.");
        // Only reports the timeout. The controller state and views are left unchanged.
        if (this.videoEventReporter != null) {
            this.videoEventReporter.onPrepareTimeoutEvent();
        }
    }

    @Override
    public String getTTPlayerVersion() {
        // Reads the version directly from the media player manager whenever PatchProxy does not
        // redirect the call.
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5374, new Class[0], String.class) ? (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5374, new Class[0], String.class) : this.mediaPlayerManager.getTTPlayerVersion();
    }

    @Override
    public void onRetry(String retryInfo) {
        if (PatchProxy.isSupport(new Object[]{retryInfo}, this, changeQuickRedirect, false, 5375, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{retryInfo}, this, changeQuickRedirect, false, 5375, new Class[]{String.class}, Void.TYPE);
            return;
        }
        Logger.d(TAG, "onRetry() called.");
        // The retry description is forwarded to the reporter together with the current config and
        // player type; nothing else changes.
        if (this.videoEventReporter != null) {
            this.videoEventReporter.onRetryEvent(retryInfo, this.playingConfig, isOpPlayer());
        }
    }
}
