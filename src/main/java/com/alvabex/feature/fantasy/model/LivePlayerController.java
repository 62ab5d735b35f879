/*
 * Plays a countdown video on a TextureView through a TTLivePlayer, choosing between a main URL, a
 * backup URL and a default file. Playback starts only when three conditions hold together: start
 * was requested, the player reported PLAYER_PREPARED, and the view's surface texture exists. Each
 * state setter calls refreshSurface, which starts playback once all three hold, so the
 * asynchronous prepare and surface callbacks may arrive in either order. Media errors switch to
 * the other URL through retry, and the last non-default URL chosen is saved to settings.
 */
package com.alvabex.feature.fantasy.model;

import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.alvabex.feature.fantasy.FantasyController;
import com.alvabex.feature.fantasy.config.FantasySettings;
import com.alvabex.feature.fantasy.host.FantasyHost;
import com.alvabex.feature.fantasy.player.ILivePlayer;
import com.alvabex.feature.fantasy.player.PlayerController;
import com.alvabex.feature.fantasy.player.TTLivePlayer;
import com.alvabex.feature.fantasy.utils.FantasyLogger;
import com.alvabex.feature.fantasy.utils.FantasyResourceManager;
import com.alvabex.storage.prefs.setting.PreferenceSetting;
import com.alvabex.storage.prefs.setting.StringSetting;

import java.io.IOException;

public class LivePlayerController implements WeakHandler.IHandler,
        ILivePlayer.MessageListener, PlayerController {

    private final static String TAG = LivePlayerController.class.getSimpleName();
    private static final int MSG_PLAY_LOOP = 1030;
    private ILivePlayer player;
    /**
     * True between a non-null attachView and the next attachView(null) or release; refreshSurface
     * never starts playback without it.
     */
    private boolean started;
    private String url;
    private String backupUrl;
    private TextureView textureView;
    /**
     * Bit set of the three FLAG_ values; prepared and rendering with no surface gives 1 | 4 = 5.
     */
    private int stateFlags = 0;
    /**
     * Kept with the texture it wraps so that obtainSurface can reuse it while the texture is
     * unchanged.
     */
    private Surface boundSurface;
    private SurfaceTexture boundSurfaceTexture;

    private static final int FLAG_PLAYER_PREPARED = 1;
    private static final int FLAG_SURFACE_READY = 2;
    private static final int FLAG_RENDERING = 4;

    private String currentUrl = "";

    private WeakHandler handler;

    /**
     * resetState here only clears flags; no player exists yet, so refreshSurface does nothing.
     */
    public LivePlayerController() {
        this.handler = new WeakHandler(Looper.getMainLooper(), this);
        resetState();
    }

    private void resetState() {
        FantasyLogger.logWithTag("reset", TAG);
        started = false;
        textureView = null;
        setRendering(false);
        setPlayerPrepared(false);
        setSurfaceReady(false);
    }

    private void createLivePlayer() {
        FantasyLogger.logWithTag("createLivePlayer", TAG);
        player = new TTLivePlayer(FantasyHost.getApplication(), 0);
        player.setMessageListener(this);
    }

    @Override
    public void start(String url,
                      TextureView tv,
                      long startPosition,
                      ILivePlayer.MessageListener listener,
                      boolean muted) {
    }

    /**
     * When both URLs are empty, the URL saved by an earlier prepareSource is used instead.
     */
    public void startWithUrls(TextureView textureView,
                              String url,
                              String backupUrl) {
        this.url = url;
        this.backupUrl = backupUrl;
        if (TextUtils.isEmpty(this.url) && TextUtils.isEmpty(this.backupUrl)) {
            this.url = FantasySettings.getInstance().countdownVideoUrl.getValue();
        }
        this.attachView(textureView);
    }

    @Override
    public void attachView(TextureView textureView, ILivePlayer.MessageListener listener) {

    }

    /**
     * A null view withdraws the start request and resets the player. A prepared player with a
     * ready surface starts at once and seeks to the saved position. A prepared player without a
     * surface waits for the surface listener. Otherwise a new source is prepared, and playback
     * waits for PLAYER_PREPARED. The view is bound first because chooseUrl reads its context.
     * Errors are logged, not thrown.
     */
    public void attachView(TextureView textureView) {
        FantasyLogger.logWithTag("start", TAG);
        if (textureView == null){
            started = false;
            if (player != null) {
                setPlayerPrepared(false);
                player.reset();
            }
            return;
        }
        this.bindTextureView(textureView);
        started = true;
        if (player == null) {
            createLivePlayer();
        }
        try {
            if (isPlayerPrepared()) {
                if (isSurfaceReady()) {
                    player.setSurface(obtainSurface());
                    player.start();
                    applyStartPosition();
                }
            } else {
                prepareSource(null);
            }
        } catch (Throwable throwable) {
            Logger.e(TAG, throwable.toString());
        }
    }

    private void applyStartPosition() {
        // Only a positive saved position seeks, so 0 plays from the beginning.
        final int startPosition = FantasySettings.getInstance().countdownLastPlayPosition.getValue().intValue();
        if (startPosition > 0 && player != null) {
            player.seekTo(startPosition);
        }
    }
    /**
     * Clearing the prepared flag first keeps refreshSurface from starting the player while the new
     * source loads. A null or empty useUrl lets chooseUrl decide.
     */
    private void prepareSource(final String useUrl) throws IOException {
        if (player != null) {
            FantasyLogger.logWithTag("coldStart", TAG);
            setPlayerPrepared(false);
            if (player.isPlaying()) {
                player.stop();
            }
            player.reset();
            if (TextUtils.isEmpty(useUrl)) {
                currentUrl = chooseUrl();
            } else {
                currentUrl = useUrl;
            }
            // The setting never stores the default file, so an empty startWithUrls falls back only
            // to a real URL. getDefaultUrl(false) here resolves the path without scheduling the
            // looped sound.
            if (!currentUrl.equals(getDefaultUrl(false))) {
                ((PreferenceSetting) FantasySettings.getInstance().countdownVideoUrl).updateValue(currentUrl);
            }
            Uri uri = Uri.parse(currentUrl);
            player.setDataSource(FantasyHost.getApplication(), uri);
            player.prepareAsync();
        }
    }

    /**
     * Runs after every flag change. It rebinds the surface whenever one is ready, and it starts
     * playback and seeks only when the player is prepared, started and not yet playing, so
     * repeated calls do not restart the video.
     */
    private void refreshSurface() {
        if (isSurfaceReady() && player != null) {
            player.setSurface(obtainSurface());
            if (isPlayerPrepared() && started && !player.isPlaying()) {
                player.start();
                applyStartPosition();
            }
        }
    }

    /**
     * A new Surface is created only for a new SurfaceTexture, and the old Surface is released
     * after the replacement. Callers check isSurfaceReady first, which guarantees textureView and
     * its texture are non-null.
     */
    private Surface obtainSurface() {
        SurfaceTexture texture = textureView.getSurfaceTexture();
        if (boundSurface == null || boundSurfaceTexture != texture) {
            Surface old = boundSurface;
            boundSurface = new Surface(texture);
            boundSurfaceTexture = texture;
            if (old != null) {
                old.release();
            }
        }
        return boundSurface;
    }

    @Override
    public void retryWithDefaultRes() {
    }

    /**
     * The listener is removed before stop so that no callback reaches onMessage during teardown,
     * and pending MSG_PLAY_LOOP messages are dropped. A later attachView creates a new player.
     */
    @Override
    public void release() {
        FantasyLogger.logWithTag("release", TAG);
        handler.removeMessages(MSG_PLAY_LOOP);
        if (player != null) {
            player.setMessageListener(null);
            player.stop();
            player.release();
            player = null;
        }
        if (boundSurface != null) {
            boundSurface.release();
            boundSurface = null;
            boundSurfaceTexture = null;
        }
        this.resetState();
    }

    /**
     * On a view change, the listener moves from the old view to the new one. If the new view's
     * texture already exists, onSurfaceTextureAvailable will not fire for it, so the ready flag is
     * set here directly. Passing the same view again does nothing.
     */
    private void bindTextureView(TextureView tv) {
        FantasyLogger.logWithTag("bindTextureView", TAG);
        if (tv == null) {
            // 播放器先停止播放
            if (player != null && player.isPlaying()) {
                player.stop();
            }
            // 解绑TextureView
            if (this.textureView != null) {
                this.textureView.setSurfaceTextureListener(null);
                this.textureView = null;
                setSurfaceReady(false);
            }
        } else if (this.textureView != tv) {// tv不为null，且前后两次并不是同一个view
            if (this.textureView != null) {
                this.textureView.setSurfaceTextureListener(null);
            }
            this.textureView = tv;
            this.textureView.setSurfaceTextureListener(surfaceListener);
            if (this.textureView.isAvailable()) {// 绑定当前已经创建好的surface
                setSurfaceReady(true);
            }
        }
    }

    @Override
    public void setMute(boolean isMute) {
        if (player != null) {
            player.setMute(isMute);
        }
    }

    private void setSurfaceReady(boolean isReady) {
        FantasyLogger.logWithTag("setSurfaceStatus: " + isReady, TAG);
        if (isReady) {
            stateFlags |= FLAG_SURFACE_READY;
        } else {
            stateFlags &= ~FLAG_SURFACE_READY;
        }
        refreshSurface();
    }

    /**
     * The flag alone is not enough: the view and its texture are checked too, because
     * onSurfaceTextureDestroyed leaves the flag set.
     */
    private boolean isSurfaceReady() {
        return (stateFlags & FLAG_SURFACE_READY) > 0 && textureView != null && textureView.getSurfaceTexture() != null;
    }

    private final TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            FantasyLogger.logWithTag("onSurfaceTextureAvailable", TAG);
            setSurfaceReady(true);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        // Returning false tells the TextureView not to release the SurfaceTexture itself. Only the
        // player's surface is cleared here.
        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            FantasyLogger.logWithTag("onSurfaceTextureDestroyed", TAG);
            if (player != null) {
                player.setSurface(null);
            }
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };
    /**
     * An empty URL is ignored, and any failure while preparing is logged.
     */
    @Override
    public void retry(String useUrl) {
        FantasyLogger.logWithTag("retry: " + useUrl, TAG);
        if (!TextUtils.isEmpty(useUrl)) {
            try {
                prepareSource(useUrl);
            } catch (Throwable t) {
                Logger.e(TAG, t.toString());
            }
        }
    }

    private void setPlayerPrepared(boolean isPrepared) {
        FantasyLogger.logWithTag("setPlayerStatus isPrepared: " + isPrepared, TAG);
        if (isPrepared) {
            stateFlags |= FLAG_PLAYER_PREPARED;
        } else {
            stateFlags &= ~FLAG_PLAYER_PREPARED;
        }
        refreshSurface();
    }

    private boolean isPlayerPrepared() {
        return (stateFlags & FLAG_PLAYER_PREPARED) > 0;
    }

    private void setRendering(boolean isRendering) {
        if (isRendering) {
            stateFlags |= FLAG_RENDERING;
        } else {
            stateFlags &= ~FLAG_RENDERING;
        }
        refreshSurface();
    }

    /**
     * COMPLETE_PLAY clears the prepared flag, so the next attachView prepares the source again. An
     * error does the same and also retries with the other URL.
     */
    @Override
    public void onMessage(ILivePlayer.PlayerMessage message, Object obj) {
        switch (message) {
            case PLAYER_PREPARED:
                setPlayerPrepared(true);
                break;
            case START_RENDER:
                setRendering(true);
                break;
            case COMPLETE_PLAY:
                setPlayerPrepared(false);
                setRendering(false);
                break;
            case MEDIA_ERROR:
            case MEDIA_DEFAULT_ERROR:
                setPlayerPrepared(false);
                setRendering(false);
                this.retry(this.getActiveUrl());
                break;
            default:
                break;
        }
    }

    public long getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    public float getVolume() {
        return player != null ? player.getVolume() : 0f;
    }

    public void setVolume(float volume) {
        if (player != null) {
            player.setVolume(volume, volume);
        }
    }

    /**
     * Alternates between the two URLs. With url "a" and backupUrl "b", a failure on "a" retries
     * "b", and a failure on "b" or on the default file retries "a". If the chosen URL is empty,
     * retry ignores it and no new source is prepared.
     */
    private String getActiveUrl() {
        return currentUrl.equals(url) ? backupUrl : url;
    }

    /**
     * Network URLs are used only when a network is available and one of them is non-empty.
     * Otherwise the default file is used, and getDefaultUrl(true) schedules the looped sound.
     */
    private String chooseUrl() {
        if (NetworkUtils.isNetworkAvailable(textureView.getContext())) {
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
            if (!TextUtils.isEmpty(backupUrl)) {
                return backupUrl;
            }
        }
        return getDefaultUrl(true);
    }

    /**
     * The FantasyResourceManager path is preferred; a fixed remote address is used only when it is
     * empty. needLoop schedules MSG_PLAY_LOOP after 500 ms.
     */
    private String getDefaultUrl(boolean needLoop) {
        String path = FantasyResourceManager.getResourcePath(FantasyHost.getApplication(), "fantasy_count_down_bg.mp4", true);
        if (TextUtils.isEmpty(path)) {
            path = "http://static.example/site/download/app/res/video/fantasy_cdn_res/android/1.0/fantasy_count_down_bg.mp4";
        }
        if (needLoop) {
            handler.sendEmptyMessageDelayed(MSG_PLAY_LOOP, 500);
        }
        return path;
    }

    /**
     * Stops other sounds and starts the looped one. A non-positive result reschedules the message
     * every 500 ms until a call succeeds or release removes it.
     */
    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_PLAY_LOOP:
                FantasyController.getInstance().stopSounds();
                if (FantasyController.getInstance().playSoundLooped(1031) <= 0) {
                    handler.sendEmptyMessageDelayed(MSG_PLAY_LOOP, 500);
                }
                break;
        }
    }
}
