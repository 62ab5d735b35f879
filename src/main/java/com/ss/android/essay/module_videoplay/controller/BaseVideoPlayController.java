/*
 * Shared video play controller for the screens. setUpEnv takes a screen's context and root
 * FrameLayout and builds one surface container stacking a SurfaceView, a cover image, a buffering
 * spinner and the VideoControllerView overlay. doPlay then lays that container over the request's
 * pinned view through syncPosition and hands the surface holder to the BaseMediaPlayerManager,
 * whose events come back through IPlayerCallback. currentState moves the container between three
 * layouts: inline with margins over the pinned view, full screen inside the activity's decor view,
 * or float at a fixed corner. The bound playingInfo, playingConfig and context gate every control
 * call, so setUpEnv and a bound request must come before doPlay does anything.
 */
package com.ss.android.essay.module_videoplay.controller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ss.android.essay.mi_videoplay.callback.IPlayListener;
import com.ss.android.essay.mi_videoplay.callback.IProgressUpdateListener;
import com.ss.android.essay.mi_videoplay.callback.IVideoEventReporter;
import com.ss.android.essay.mi_videoplay.callback.IVideoHelperListener;
import com.ss.android.essay.mi_videoplay.callback.IVideoPlayConfig;
import com.ss.android.essay.mi_videoplay.callback.IVideoPlayListener;
import com.ss.android.essay.mi_videoplay.callback.IVideoViewEventListener;
import com.ss.android.essay.mi_videoplay.model.DiversionData;
import com.ss.android.essay.mi_videoplay.model.PlayingConfig;
import com.ss.android.essay.mi_videoplay.model.PlayingInfo;
import com.ss.android.essay.mi_videoplay.service.IVideoPlayControlService;
import com.ss.android.essay.module_videoplay.playermanager.BaseMediaPlayerManager;
import com.ss.android.essay.module_videoplay.playermanager.IPlayerCallback;
import com.ss.android.essay.module_videoplay.view.VideoControllerView;

import java.util.List;

/**
 * The play controller that the screens share through IVideoPlayControlService. A screen sets up
 * its environment (a root layout); a play request puts a surface container (surface, cover,
 * buffering spinner, download button and the controller overlay) over the request's pinned view
 * and starts the player. Subclasses pick the player and handle the player's events.
 *
 * controllerState: 1 preparing, 2 playing, 3 pausing, 4 paused, 5 completed, 6 released.
 * currentState: 104 inline, 105 full screen, 106 float.
 */
public abstract class BaseVideoPlayController implements IVideoPlayControlService, IPlayerCallback {
    /**
     * Values of controllerState; it starts at STAT_ENV_RELEASED, which hasBind treats as having no
     * live binding.
     */
    public static final int STAT_ENV_PREPARING = 1;
    public static final int STAT_ENV_PLAYING = 2;
    public static final int STAT_ENV_PAUSING = 3;
    public static final int STAT_ENV_PAUSED = 4;
    public static final int STAT_ENV_COMPLETED = 5;
    public static final int STAT_ENV_RELEASED = 6;
    /**
     * Values of currentState; syncPosition only moves the container in STATE_INLINE, and
     * enterFloatMode only starts from it.
     */
    public static final int STATE_INLINE = 104;
    public static final int STATE_FULL_SCREEN = 105;
    public static final int STATE_FLOAT = 106;
    /** A resume this soon after leaving full screen is the same play going on. */
    static final long RESUME_FROM_FULL_SCREEN_MS = 1000L;

    /**
     * Final, and given this controller as its callback in the constructor, so player events reach
     * this object for its whole life.
     */
    public final BaseMediaPlayerManager mediaPlayerManager;
    /**
     * Set by setUpEnv; isEnvSetUp compares against it by identity, and while it is null doPlay,
     * the audio focus methods and the connectivity methods do nothing.
     */
    public Context context;
    /**
     * The screen's layout; inline, the surface container sits in it at the pinned view's size,
     * placed with left and top margins.
     */
    public FrameLayout rootView;
    /**
     * Children stack in add order: surface, cover, spinner, controller overlay, and then any end
     * ad view, which is added last and so sits on top.
     */
    public FrameLayout surfaceViewContainer;
    public SurfaceView surfaceView;
    public ImageView coverView;
    public ProgressBar bufferPregressBar;
    public View downloadBtn;
    public VideoControllerView videoControllerView;

    /**
     * Together with playingConfig and context, this makes isBinded true.
     */
    public PlayingInfo playingInfo;
    public PlayingConfig playingConfig;
    public PlayingInfo newPlayingInfo;
    public PlayingConfig newPlayingConfig;

    public IVideoEventReporter videoEventReporter;
    public IVideoPlayConfig videoPlayConfig;
    public IVideoHelperListener videoHelperListener;
    public IVideoViewEventListener videoViewEventListener;
    public IVideoPlayListener videoPlayListener;
    public IProgressUpdateListener progressUpdateListener;
    public TTVideoApiParser ttVideoApiParser = new TTVideoApiParser();

    /**
     * doPlay sets PREPARING, onResume and replay set PLAYING, and pause sets PAUSED.
     */
    public int controllerState = STAT_ENV_RELEASED;
    public int currentState = STATE_INLINE;
    /**
     * True between surfaceCreated and surfaceDestroyed; doPlay passes a null holder while it is
     * false, and the player gets the holder later from surfaceCreated.
     */
    public boolean surfaceValid;
    /**
     * While set, resume does nothing; replay and seekTo clear it, and onAdComplete shows the
     * complete state only when it is set.
     */
    public boolean mComplete;
    public boolean mStarted;
    public boolean mIsAutoPlay;
    public boolean mIsMute;
    public boolean mOnlyShowFirstFrame;
    public boolean mHasSentErrorLog;
    public boolean hasSendPlayEventInPrepare;
    public boolean onPrepareCalled;
    public boolean playAfterCancel;
    public boolean resumeFromExitFullScreen;
    public int mPlayDuration;
    /**
     * Starts at the config's start position in doPlay and then keeps the last positive reading
     * from getCurrentPosition, so a reading of 0 leaves the previous value.
     */
    public int mPlayPosition;
    /**
     * Stamped at the play request and stamped again in onPrepare.
     */
    public long mPlayTime;
    /**
     * Set by exitFullScreen; resumeFromExitFullScreen measures from it, and 0 means full screen
     * has not been left yet.
     */
    public long mResumeFromExitFullScreenTimeStamp;
    public long mResumeFromEnterFullScreenTimeStamp;

    /**
     * The item view that the surface overlays inline; while it is null, syncPosition leaves the
     * container's layout as it is.
     */
    private View pinnedView;
    /**
     * Read by syncPosition: top is how much of the root is hidden at the top, bottom how much is
     * hidden at the bottom (0 or less for none), and null counts the whole root as visible.
     */
    private Rect activeRegion;
    /**
     * At most one end ad view is kept; adding another removes the previous one first.
     */
    private View endAdView;
    /**
     * Limits sendVideoPlayEvent to one report per play request; play clears it.
     */
    private boolean playEventSent;
    /**
     * Keeps focus requests and abandons paired, so neither call repeats.
     */
    private boolean audioFocusHeld;
    private BroadcastReceiver connectivityReceiver;
    /**
     * The container's parent and params from before full screen, so that exitFullScreen can put it
     * back where it was.
     */
    private ViewGroup inlineParent;
    private ViewGroup.LayoutParams inlineParams;

    private final AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Only a permanent focus loss pauses; transient losses and ducking leave playback
            // running.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS && isPlaying()) {
                pause();
            }
        }
    };

    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The player gets the holder as soon as the surface exists, which covers a doPlay that
            // ran with a null holder.
            surfaceValid = true;
            mediaPlayerManager.setDisplay(holder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // The display is cleared on destroy so the player stops drawing to a surface that is
            // gone; surfaceValid makes the next doPlay pass null.
            surfaceValid = false;
            mediaPlayerManager.setDisplay(null);
        }
    };

    protected BaseVideoPlayController(BaseMediaPlayerManager mediaPlayerManager) {
        this.mediaPlayerManager = mediaPlayerManager;
        // Registers this controller before anything can play, so no player event is lost.
        mediaPlayerManager.setCallback(this);
    }

    // ------------------------------------------------------------------ environment

    @Override
    public void setUpEnv(Context context, FrameLayout root) {
        // Without both a context and a root there is nothing to build on, so the current
        // environment stays as it is.
        if (context == null || root == null) {
            return;
        }
        // A different context means another screen, so the old environment is torn down first;
        // with the same context no cleanup runs and the views are simply built again.
        if (this.context != null && this.context != context) {
            doCleanEnv();
        }
        this.context = context;
        this.rootView = root;
        this.surfaceViewContainer = new FrameLayout(context);
        this.surfaceView = new SurfaceView(context);
        // The surface callback tracks surfaceValid and gives the player its display.
        this.surfaceView.getHolder().addCallback(surfaceCallback);
        this.surfaceViewContainer.addView(surfaceView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        this.coverView = new ImageView(context);
        // CENTER_CROP fills the container with the cover, cropping rather than letting it show
        // bars.
        this.coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.surfaceViewContainer.addView(coverView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.bufferPregressBar = new ProgressBar(context);
        // The spinner stays hidden until doPlay shows it for a non-gif play.
        this.bufferPregressBar.setVisibility(View.GONE);
        this.surfaceViewContainer.addView(bufferPregressBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        this.videoControllerView = new VideoControllerView(context);
        // The listeners set before setUpEnv are copied here; the setters below also forward to an
        // existing view, so either call order reaches the overlay.
        this.videoControllerView.setPlayerController(this);
        this.videoControllerView.setVideoPlayConfig(videoPlayConfig);
        this.videoControllerView.setVideoHelperListener(videoHelperListener);
        this.videoControllerView.setVideoViewEventListener(videoViewEventListener);
        this.surfaceViewContainer.addView(videoControllerView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.downloadBtn = new View(context);
        this.downloadBtn.setVisibility(View.GONE);
        this.downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click does nothing unless the current config carries a download action
                // listener.
                if (playingConfig != null && playingConfig.getDownloadActionListener() != null) {
                    playingConfig.getDownloadActionListener().onDownloadAction();
                }
            }
        });
        // A new environment always starts inline.
        this.currentState = STATE_INLINE;
    }

    @Override
    public boolean isEnvSetUp(Context context) {
        // Identity, not equality: only the exact context that set the environment up matches.
        return context != null && this.context == context;
    }

    @Override
    public void cleanEnv(Context context) {
        // Only the screen that owns the environment can tear it down; calls from other contexts
        // are ignored.
        if (isEnvSetUp(context)) {
            doCleanEnv();
        }
    }

    /** Base part of tearing the environment down; subclasses release the views after it. */
    public void doCleanEnv() {
        // Gives back audio focus and the screen-on flag, drops the end ad view, and forgets the
        // pinned view so syncPosition stops moving the container.
        abandonAudioFocus();
        releaseLock();
        if (endAdView != null && surfaceViewContainer != null) {
            surfaceViewContainer.removeView(endAdView);
        }
        endAdView = null;
        pinnedView = null;
    }

    @Override
    public void unbind(Context context) {
        // Only reports a pause event for a bound video that is playing; the player itself is not
        // paused here.
        if (isBinded() && isPlaying() && videoEventReporter != null) {
            videoEventReporter.onPauseEvent(this.context, playingConfig, getCurrentPosition());
        }
    }

    /** Puts the player back to idle after unbind; the subclass decides how the play ends. */
    public abstract void restoreStatus();

    // ------------------------------------------------------------------ play

    @Override
    public void play(PlayingInfo playingInfo, PlayingConfig playingConfig) {
        // Per-request flags are reset here; this does not store the info or config or start
        // playing, since doPlay reads playingInfo and playingConfig from the fields.
        this.mPlayTime = System.currentTimeMillis();
        this.onPrepareCalled = false;
        this.mHasSentErrorLog = false;
        this.playEventSent = false;
        // A config without a pinned view keeps the one already set.
        if (playingConfig.getPinnedView() != null) {
            this.pinnedView = playingConfig.getPinnedView();
        }
    }

    /** Starts playingInfo with playingConfig: shows the surface over the pinned view and plays. */
    public void doPlay() {
        // Nothing happens without a bound request and an environment from setUpEnv.
        if (playingInfo == null || playingConfig == null || context == null || rootView == null) {
            return;
        }
        // Unlike play, this copies the config's pinned view even when it is null.
        pinnedView = playingConfig.getPinnedView();
        controllerState = STAT_ENV_PREPARING;
        mComplete = false;
        mStarted = false;
        mPlayDuration = 0;
        mPlayPosition = playingConfig.getStartPosition();
        // The container is attached and fitted to the pinned view before the cover and overlay are
        // set up over it.
        attachSurface();
        // The cover shows over the surface while the player prepares; recoverSurface makes it
        // invisible again.
        coverView.setVisibility(View.VISIBLE);
        // Gif mode plays without the buffering spinner.
        bufferPregressBar.setVisibility(playingConfig.isGifMode() ? View.GONE : View.VISIBLE);
        downloadBtn.setVisibility(View.GONE);
        videoControllerView.setGifMode(playingConfig.isGifMode());
        videoControllerView.setShowShare(playingConfig.isShowShare());
        videoControllerView.setIsAdSinglePage(playingConfig.isAdSinglePage());
        videoControllerView.setIsAutoPlay(mIsAutoPlay);
        videoControllerView.setClickCallback(playingConfig.getVideoControllerClickCallback());
        videoControllerView.setDiversionCallback(playingConfig.getVideoControllerDiversionCallback());
        videoControllerView.setFullScreenBtnVisibility(playingConfig.getFullScreenBtnVisibility());
        videoControllerView.setDownloadBtnVisibility(playingConfig.isShowDownload() ? View.VISIBLE : View.GONE);
        videoControllerView.setProgressUpdateListener(progressUpdateListener);
        // Worked out now, while currentState is still the one the play starts in; enterFullScreen
        // turns it off later.
        videoControllerView.setShouldReplace(shouldReplace());
        // The overlay is reset and set to STATE_INIT, so no state from the last video carries
        // over.
        videoControllerView.reset(playingConfig.isShowShare());
        videoControllerView.setState(VideoControllerView.STATE_INIT);
        // Audio focus is taken only when the config asks for it, so muted or background plays do
        // not interrupt other audio.
        if (playingConfig.isRequestAudioFocus()) {
            requestAudioFocus();
        }
        if (videoPlayListener != null) {
            videoPlayListener.onVideoPlay();
        }
        // Mute goes to the player before play, so the first frames already follow the setting.
        mediaPlayerManager.setMute(mIsMute);
        // The holder is null when the surface does not exist yet; surfaceCreated hands it over
        // later through setDisplay.
        mediaPlayerManager.play(playingInfo, surfaceValid ? surfaceView.getHolder() : null,
                playingConfig.isLooping(), playingConfig.getStartPosition());
        // Full screen is entered after play starts, and not again if the controller is already in
        // it.
        if (playingConfig.isEnterFullScreen() && currentState != STATE_FULL_SCREEN) {
            enterFullScreen(playingConfig.isShowShare());
        }
    }

    private void attachSurface() {
        // The container is added once at 0x0; syncPosition then sets its size and margins from the
        // pinned view.
        if (surfaceViewContainer.getParent() == null) {
            rootView.addView(surfaceViewContainer, new FrameLayout.LayoutParams(0, 0));
        }
        surfaceView.setVisibility(View.VISIBLE);
        surfaceViewContainer.setVisibility(View.VISIBLE);
        syncPosition();
    }

    /** The URL that plays now: the resolved CDN URL, else the stored one. */
    public String getCurrentPlayPath() {
        if (playingInfo == null) {
            return null;
        }
        // The CDN path wins when it is non-empty; for example, an empty CDN path with a stored
        // path returns the stored path.
        return !TextUtils.isEmpty(playingInfo.getCdnPath()) ? playingInfo.getCdnPath() : playingInfo.getPath();
    }

    public IPlayListener getPlayListener() {
        return playingConfig != null ? playingConfig.getPlayListener() : null;
    }

    /** A play request is bound to the player. */
    public boolean isBinded() {
        // A bound request needs the info, the config and an environment context all at once.
        return playingInfo != null && playingConfig != null && context != null;
    }

    public boolean isOpPlayer() {
        return mediaPlayerManager.isOpPlayer();
    }

    public boolean isAd() {
        return playingConfig != null && playingConfig.isAd();
    }

    /** The item's own end view (the holder's) shows at the end instead of the controller's. */
    public boolean shouldReplace() {
        // True only for an inline play outside the detail page, not in gif mode, and with a view
        // event listener set; in full screen currentState is not inline, so it is false.
        return videoViewEventListener != null && playingConfig != null && !playingConfig.isGifMode()
                && !playingConfig.isInDetail() && currentState == STATE_INLINE;
    }

    public void setVideoEventReporter(IVideoEventReporter videoEventReporter) {
        this.videoEventReporter = videoEventReporter;
    }

    public void setVideoPlayConfig(IVideoPlayConfig videoPlayConfig) {
        this.videoPlayConfig = videoPlayConfig;
        if (videoControllerView != null) {
            videoControllerView.setVideoPlayConfig(videoPlayConfig);
        }
    }

    public void setVideoHelperListener(IVideoHelperListener videoHelperListener) {
        this.videoHelperListener = videoHelperListener;
        if (videoControllerView != null) {
            videoControllerView.setVideoHelperListener(videoHelperListener);
        }
    }

    public void setVideoViewEventListener(IVideoViewEventListener videoViewEventListener) {
        this.videoViewEventListener = videoViewEventListener;
        if (videoControllerView != null) {
            videoControllerView.setVideoViewEventListener(videoViewEventListener);
        }
    }

    public void sendVideoPlayEvent(boolean skipAdEvent) {
        // Sent once per play request; a second call before the next play is ignored.
        if (playEventSent || videoEventReporter == null || playingConfig == null) {
            return;
        }
        playEventSent = true;
        videoEventReporter.sendVideoPlayEvent(skipAdEvent, context, playingConfig, mIsAutoPlay, false);
    }

    public void onPlayOverEvent() {
        // Reports how far playback got, the total length and whether it finished, using the bound
        // info and config.
        if (videoEventReporter != null && playingInfo != null && playingConfig != null) {
            videoEventReporter.onPlayOverEvent(playingInfo, playingConfig, getCurrentPosition(), getDuration(),
                    false, mComplete, context);
        }
    }

    public void pauseNoCallback() {
        // Pauses the player through its pauseWithoutCallback path, with none of the controller's
        // pause steps: state, event and overlay are left as they are.
        mediaPlayerManager.pauseWithoutCallback();
    }

    /** Takes the surface away and shows the item's cover again. */
    public void restoreView() {
        // The surface is hidden and the container is taken out of the root, so the item's own
        // cover shows in place of the video.
        if (surfaceView != null) {
            surfaceView.setVisibility(View.GONE);
        }
        if (rootView != null && surfaceViewContainer != null) {
            rootView.removeView(surfaceViewContainer);
        }
        if (coverView != null) {
            coverView.setVisibility(View.VISIBLE);
        }
        if (videoControllerView != null) {
            videoControllerView.hide();
        }
        // With no video showing, the screen no longer needs to stay on.
        releaseLock();
    }

    public void onRestoreView() {
        restoreView();
    }

    public void recoverSurface() {
        // attachSurface re-adds the container if it was removed and fits it to the pinned view
        // again.
        if (surfaceViewContainer != null && rootView != null) {
            attachSurface();
        }
        if (coverView != null) {
            // INVISIBLE rather than GONE, so the cover keeps its place in the layout while the
            // video shows through.
            coverView.setVisibility(View.INVISIBLE);
        }
    }

    /** Playback goes on after a pause. */
    public void onResume() {
        // Shared by resume and the player's resume path: state, screen-on flag, resume event and
        // overlay state all follow playback.
        controllerState = STAT_ENV_PLAYING;
        acquireLock();
        if (videoEventReporter != null) {
            videoEventReporter.onResumeEvent(context, playingConfig);
        }
        if (videoControllerView != null) {
            videoControllerView.setState(VideoControllerView.STATE_PLAY);
        }
    }

    public void hideAfterComplete() {
        if (videoControllerView != null) {
            videoControllerView.hideAfterComplete();
        }
        if (coverView != null) {
            coverView.setVisibility(View.VISIBLE);
        }
    }

    /** Keeps the screen on while a video plays. */
    public void acquireLock() {
        if (surfaceView != null) {
            // The keep-screen-on flag rides on the surface view, so it only holds while that view
            // is showing.
            surfaceView.setKeepScreenOn(true);
        }
    }

    public void releaseLock() {
        if (surfaceView != null) {
            surfaceView.setKeepScreenOn(false);
        }
    }

    public void requestAudioFocus() {
        // Requested at most once while held; audioFocusHeld is set only when the request is
        // granted, so a refused request can be tried again.
        if (context == null || audioFocusHeld) {
            return;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // AUDIOFOCUS_GAIN_TRANSIENT asks for focus only for the length of this play on the music
        // stream.
        if (audioManager != null && audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            audioFocusHeld = true;
        }
    }

    public void abandonAudioFocus() {
        // Abandons focus only when this controller holds it.
        if (context == null || !audioFocusHeld) {
            return;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
        audioFocusHeld = false;
    }

    /** While a video plays, a switch to mobile data pauses it and asks the user (once). */
    public void registerConnectivityChange() {
        // Registers once per controller; the application context keeps the receiver apart from the
        // activity's lifetime.
        if (context == null || connectivityReceiver != null) {
            return;
        }
        connectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                onConnectivityChanged(c);
            }
        };
        context.getApplicationContext().registerReceiver(connectivityReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unRegisterConnectivityChange() {
        // With no receiver or no context there is nothing to unregister, so the field is simply
        // cleared.
        if (connectivityReceiver == null || context == null) {
            connectivityReceiver = null;
            return;
        }
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered; that case is ignored.
            context.getApplicationContext().unregisterReceiver(connectivityReceiver);
        } catch (IllegalArgumentException e) {
            // already gone
        }
        connectivityReceiver = null;
    }

    void onConnectivityChanged(Context c) {
        // Only a video that is playing reacts, and only when the config and reporter exist to show
        // the dialog.
        if (!isPlaying() || videoPlayConfig == null || videoEventReporter == null || context == null) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        // Mobile means an active network that is connected and of TYPE_MOBILE; Wi-Fi or no network
        // returns early.
        boolean mobile = info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
        // The dialog shows once: the saved flag stops it on every later switch to mobile.
        if (!mobile || videoPlayConfig.getHasShowNetworkChangeWhilePlayVideo()) {
            return;
        }
        // Playback pauses first, the flag is saved, then the dialog shows; its click listener
        // resumes playback.
        pause();
        videoPlayConfig.saveHasShowNetWorkChangeWilePlayVideo(true);
        videoEventReporter.showNetworkChangeDialog(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resume();
            }
        }, null);
    }

    // ------------------------------------------------------------------ control

    @Override
    public void pause() {
        // Checks the player rather than controllerState, so a pause during prepare or after the
        // end does nothing.
        if (!isBinded() || !mediaPlayerManager.isPlaying()) {
            return;
        }
        mediaPlayerManager.pause();
        // The screen may sleep while paused, and the overlay shows so the user can resume.
        controllerState = STAT_ENV_PAUSED;
        releaseLock();
        if (videoEventReporter != null) {
            videoEventReporter.onPauseEvent(context, playingConfig, getCurrentPosition());
        }
        if (videoControllerView != null) {
            videoControllerView.show();
        }
    }

    @Override
    public void resume() {
        // No resume while the player is already playing or after the video has ended; replay
        // covers the finished case.
        if (!isBinded() || mediaPlayerManager.isPlaying() || mComplete) {
            return;
        }
        if (playingConfig.isRequestAudioFocus()) {
            requestAudioFocus();
        }
        // Focus is requested before the player resumes, so the audio starts with focus held.
        mediaPlayerManager.resume();
        onResume();
    }

    @Override
    public void replay() {
        if (!isBinded()) {
            return;
        }
        // Restarts the same source through start rather than play, clears the finished flag and
        // reattaches the surface with the cover hidden.
        controllerState = STAT_ENV_PLAYING;
        mComplete = false;
        mediaPlayerManager.start();
        if (videoControllerView != null) {
            videoControllerView.reset(playingConfig.isShowShare());
        }
        recoverSurface();
    }

    @Override
    public void seekTo(int position) {
        // The seek start event goes out before the seek, and any seek clears the finished flag so
        // resume works again.
        if (isBinded()) {
            if (videoEventReporter != null) {
                videoEventReporter.onSeekStartEvent(context);
            }
            mediaPlayerManager.seekTo(position);
            mComplete = false;
        }
    }

    @Override
    public boolean isPlaying() {
        return isBinded() && mediaPlayerManager.isPlaying();
    }

    @Override
    public boolean hasBind(Object tag) {
        // The tag is compared by identity, and a released controller never counts as bound to any
        // tag.
        return isBinded() && tag != null && playingConfig.getTag() == tag && controllerState != STAT_ENV_RELEASED;
    }

    @Override
    public Object getTag() {
        return playingConfig != null ? playingConfig.getTag() : null;
    }

    @Override
    public int getCurrentPosition() {
        // Only a positive reading updates mPlayPosition, so a player that reports 0 after a stop
        // keeps the last known position.
        int position = mediaPlayerManager.getCurrentPosition();
        if (position > 0) {
            mPlayPosition = position;
        }
        return position;
    }

    @Override
    public int getDuration() {
        return mediaPlayerManager.getDuration();
    }

    @Override
    public int getBufferPercent() {
        return mediaPlayerManager.getBufferPercent();
    }

    @Override
    public int getVideoHeight() {
        // The container's laid-out height, or 0 before setUpEnv.
        return surfaceViewContainer != null ? surfaceViewContainer.getHeight() : 0;
    }

    @Override
    public int getVideoBottom() {
        if (surfaceViewContainer == null) {
            return 0;
        }
        // Screen coordinates: a container at screen y 300 with height 200 gives a bottom of 500.
        int[] location = new int[2];
        surfaceViewContainer.getLocationOnScreen(location);
        return location[1] + surfaceViewContainer.getHeight();
    }

    @Override
    public void syncPosition() {
        // Full-screen and float layouts are not tied to the pinned view, so the container is not
        // moved then.
        if (surfaceViewContainer == null || rootView == null || currentState == STATE_FULL_SCREEN
                || currentState == STATE_FLOAT) {
            return;
        }
        if (pinnedView == null) {
            return;
        }
        // Both positions are read in window coordinates and subtracted: a pinned view at y 450
        // with the root at y 150 gives a top margin of 300.
        int[] pinned = new int[2];
        int[] root = new int[2];
        pinnedView.getLocationInWindow(pinned);
        rootView.getLocationInWindow(root);
        int left = pinned[0] - root[0];
        int top = pinned[1] - root[1];
        ViewGroup.LayoutParams lp = surfaceViewContainer.getLayoutParams();
        if (lp instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) lp;
            flp.width = pinnedView.getWidth();
            flp.height = pinnedView.getHeight();
            flp.leftMargin = left;
            flp.topMargin = top;
            surfaceViewContainer.setLayoutParams(flp);
        }
        // With region top 100, bottom 120, root height 1800 and a pinned view 400 high: top -250
        // ends at 150, past 100, so it shows; top 1700 is not below 1680, so it is hidden.
        boolean inRegion = activeRegion == null || (top + pinnedView.getHeight() > activeRegion.top
                && (activeRegion.bottom <= 0 || top < rootView.getHeight() - activeRegion.bottom));
        // INVISIBLE keeps the container's layout and surface in place while the pinned view is off
        // screen or not shown.
        surfaceViewContainer.setVisibility(inRegion && pinnedView.isShown() ? View.VISIBLE : View.INVISIBLE);
        if (videoControllerView != null) {
            videoControllerView.syncPositionHide();
        }
    }

    @Override
    public void updatePinnedView(View pinnedView) {
        // The new view is followed at once, so the surface jumps to it without waiting for the
        // next scroll.
        this.pinnedView = pinnedView;
        syncPosition();
    }

    @Override
    public void setActiveRegion(Rect region) {
        // The region is only read by the next syncPosition.
        this.activeRegion = region;
    }

    @Override
    public Rect getActivityRegion() {
        return activeRegion;
    }

    @Override
    public void setContainerVisibility(int visibility) {
        if (surfaceViewContainer != null) {
            surfaceViewContainer.setVisibility(visibility);
        }
    }

    @Override
    public void hideSurface() {
        if (surfaceView != null) {
            surfaceView.setVisibility(View.GONE);
        }
        if (coverView != null) {
            coverView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setPlayingBackground(Drawable background) {
        if (surfaceViewContainer != null) {
            surfaceViewContainer.setBackground(background);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back leaves full screen first, then float mode, and only returns false when the
        // controller is inline.
        if (currentState == STATE_FULL_SCREEN) {
            exitFullScreen();
            return true;
        }
        if (currentState == STATE_FLOAT) {
            exitFloatMode();
            return true;
        }
        return false;
    }

    @Override
    public boolean isFullScreen() {
        return currentState == STATE_FULL_SCREEN;
    }

    /** Moves the surface over the whole window of the screen's activity. */
    @Override
    public void enterFullScreen(boolean showShare) {
        // Needs an Activity context to reach the window's decor view; a call while already in full
        // screen does nothing.
        if (!(context instanceof Activity) || surfaceViewContainer == null || currentState == STATE_FULL_SCREEN) {
            return;
        }
        ViewGroup decor = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        // The parent and params are kept so exitFullScreen can put the container back exactly
        // where it was.
        inlineParent = (ViewGroup) surfaceViewContainer.getParent();
        inlineParams = surfaceViewContainer.getLayoutParams();
        if (inlineParent != null) {
            inlineParent.removeView(surfaceViewContainer);
        }
        // The decor view covers the whole window, including the areas outside the screen's root
        // layout.
        decor.addView(surfaceViewContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        currentState = STATE_FULL_SCREEN;
        mResumeFromEnterFullScreenTimeStamp = System.currentTimeMillis();
        if (videoControllerView != null) {
            videoControllerView.setShowShare(showShare);
            // The item's end view does not take over in full screen, so the overlay's own end view
            // is used.
            videoControllerView.setShouldReplace(false);
            videoControllerView.enterFullScreen();
        }
        if (videoEventReporter != null) {
            videoEventReporter.enterFullScreenEvent();
        }
    }

    @Override
    public void exitFullScreen() {
        if (currentState != STATE_FULL_SCREEN || surfaceViewContainer == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) surfaceViewContainer.getParent();
        if (parent != null) {
            parent.removeView(surfaceViewContainer);
        }
        // Without a saved parent, the container goes back into the root at 0x0, and syncPosition
        // sizes it again below.
        ViewGroup target = inlineParent != null ? inlineParent : rootView;
        if (target != null) {
            target.addView(surfaceViewContainer, inlineParams != null ? inlineParams : new FrameLayout.LayoutParams(0, 0));
        }
        currentState = STATE_INLINE;
        // The flag and the timestamp are set together; resumeFromExitFullScreen reads only the
        // timestamp.
        resumeFromExitFullScreen = true;
        mResumeFromExitFullScreenTimeStamp = System.currentTimeMillis();
        if (videoControllerView != null) {
            videoControllerView.exitFullScreen();
            // shouldReplace is worked out again now that currentState is inline.
            videoControllerView.setShouldReplace(shouldReplace());
        }
        if (videoEventReporter != null) {
            videoEventReporter.exitFullScreen();
        }
        // The pinned view may have moved while in full screen, so the container is fitted to it
        // again.
        syncPosition();
    }

    /** True just after leaving full screen (the screen resumes with the same play going on). */
    @Override
    public boolean resumeFromExitFullScreen() {
        // With full screen left at time t, a call at t plus 600 ms returns true and one at t plus
        // 1200 ms returns false.
        return mResumeFromExitFullScreenTimeStamp > 0
                && System.currentTimeMillis() - mResumeFromExitFullScreenTimeStamp < RESUME_FROM_FULL_SCREEN_MS;
    }

    @Override
    public boolean isFloatMode() {
        return currentState == STATE_FLOAT;
    }

    /** A small window in a corner (gravity), width x height, that keeps playing over the screen. */
    @Override
    public void enterFloatMode(int gravity, int x, int y, int width, int height) {
        // Float mode only starts from inline and needs an environment.
        if (surfaceViewContainer == null || rootView == null || currentState != STATE_INLINE) {
            return;
        }
        // The gravity picks the corner, and x and y become left and top margins from it.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height, gravity);
        lp.leftMargin = x;
        lp.topMargin = y;
        surfaceViewContainer.setLayoutParams(lp);
        surfaceViewContainer.setVisibility(View.VISIBLE);
        currentState = STATE_FLOAT;
        if (videoControllerView != null) {
            videoControllerView.enterFloatMode();
        }
        if (videoEventReporter != null && playingConfig != null) {
            videoEventReporter.enterFloatModeEvent(context, playingConfig.getGroupId());
        }
    }

    @Override
    public void exitFloatMode() {
        if (currentState != STATE_FLOAT) {
            return;
        }
        // The state goes back to inline before syncPosition runs, since syncPosition skips float
        // mode.
        currentState = STATE_INLINE;
        if (videoControllerView != null) {
            videoControllerView.exitFloatMode();
        }
        if (surfaceViewContainer != null) {
            // Fresh 0x0 FrameLayout params let syncPosition set size and margins from the pinned
            // view again.
            surfaceViewContainer.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
        }
        syncPosition();
    }

    @Override
    public boolean isIndetail() {
        return playingConfig != null && playingConfig.isInDetail();
    }

    @Override
    public void setIsAutoPlay(boolean autoPlay) {
        // Kept for the next doPlay, which passes it to the overlay again.
        this.mIsAutoPlay = autoPlay;
        if (videoControllerView != null) {
            videoControllerView.setIsAutoPlay(autoPlay);
        }
    }

    @Override
    public void setIsMute(boolean mute) {
        // Applied to the player at once, and kept so the next doPlay sets it again.
        this.mIsMute = mute;
        mediaPlayerManager.setMute(mute);
    }

    @Override
    public void showOrHideControllerView() {
        if (videoControllerView != null) {
            videoControllerView.showHide();
        }
    }

    @Override
    public void hideControllerView() {
        if (videoControllerView != null) {
            videoControllerView.hide();
        }
    }

    @Override
    public void setOnProgressUpdateListener(IProgressUpdateListener listener) {
        this.progressUpdateListener = listener;
        if (videoControllerView != null) {
            videoControllerView.setProgressUpdateListener(listener);
        }
    }

    @Override
    public void setVideoPlayListener(IVideoPlayListener listener) {
        this.videoPlayListener = listener;
    }

    @Override
    public void resetFuncBtn(int index, String text) {
        if (videoControllerView != null) {
            videoControllerView.resetFuncBtn(index, text);
        }
    }

    @Override
    public void setFuncClickListener(View.OnClickListener listener) {
        if (videoControllerView != null) {
            videoControllerView.setFuncClickListener(listener);
        }
    }

    @Override
    public void setDiversionData(List<DiversionData> diversionList, DiversionData.DiversionConfig config,
                                 int sourceType, boolean hasStatusBar) {
        if (videoControllerView != null) {
            videoControllerView.setDiversionData(diversionList, config, sourceType, hasStatusBar);
        }
    }

    @Override
    public void relayoutDiversionLayout(int left, int top, int right, int bottom, int gravity) {
        if (videoControllerView != null) {
            videoControllerView.relayoutDiversionLayout(left, top, right, bottom, gravity);
        }
    }

    @Override
    public void getEndSize(Rect outRect) {
        // A null rect is ignored; without a container the rect is emptied.
        if (outRect == null) {
            return;
        }
        if (surfaceViewContainer == null) {
            outRect.setEmpty();
            return;
        }
        // Container-local coordinates: origin 0,0 with the container's laid-out width and height.
        outRect.set(0, 0, surfaceViewContainer.getWidth(), surfaceViewContainer.getHeight());
    }

    @Override
    public void addVideoEndAdView(View adView) {
        if (surfaceViewContainer == null || adView == null) {
            return;
        }
        // Only one end ad view stays in the container, so the previous one is removed first.
        if (endAdView != null) {
            surfaceViewContainer.removeView(endAdView);
        }
        endAdView = adView;
        // Added after the overlay, so the ad covers the video and the controls.
        surfaceViewContainer.addView(adView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The end ad finished: it goes away and the end view of the video shows. */
    @Override
    public void onAdComplete() {
        // After removing the ad, the complete state and overlay show only if the video had
        // finished; otherwise the overlay is left as it is.
        if (endAdView != null && surfaceViewContainer != null) {
            surfaceViewContainer.removeView(endAdView);
        }
        endAdView = null;
        if (videoControllerView != null && mComplete) {
            videoControllerView.setState(VideoControllerView.STATE_PLAY_COMPLETE);
            videoControllerView.show();
        }
    }

    // ------------------------------------------------------------------ player events (base part)

    @Override
    public void onPrepare() {
        onPrepareCalled = true;
        // The play time is restamped at prepare, so it measures from when the player became ready
        // rather than from the request.
        mPlayTime = System.currentTimeMillis();
    }

    @Override
    public void onCancelDone() {
        // After the player cancels, the screen may sleep, and audio focus is given back only when
        // this play's config had asked for it.
        releaseLock();
        if (playingConfig != null && playingConfig.isRequestAudioFocus()) {
            abandonAudioFocus();
        }
    }
}
