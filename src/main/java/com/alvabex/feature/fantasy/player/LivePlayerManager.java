/*
 * Runs one shared live stream player and decides when it may play. startPlayback, start and retry
 * load a url and call prepareAsync. The player's callbacks arrive in onMessage and the TextureView
 * listener reports the surface, each setting one bit of statusFlags. Every bit change reruns
 * onDisplayStateChanged, which binds the surface, starts playback once the player is prepared and
 * playback was requested, and posts DISPLAYED_PLAY when all three bits are set. Messages reach the
 * caller's listener on the main thread, and playback statistics go to PlayerMonitor along the way.
 */
package com.alvabex.feature.fantasy.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.NetworkUtils;
import com.alvabex.feature.fantasy.host.FantasyHost;
import com.alvabex.feature.fantasy.model.LivePlayerController;
import com.alvabex.feature.fantasy.utils.FantasyLogger;
import com.alvabex.feature.fantasy.utils.PlayerMonitor;

import java.io.IOException;

public class LivePlayerManager implements com.bytedance.common.utility.collection.WeakHandler.IHandler, ILivePlayer.MessageListener, PlayerController {
    private static final String TAG = LivePlayerManager.class.getSimpleName();
    /**
     * Created on the first getInstance call and never cleared; release resets its state but keeps
     * the object.
     */
    private static LivePlayerManager instance;
    /**
     * Bit 1 means the player is prepared, bit 2 that a surface is available and bit 4 that the
     * first frame was rendered; 7 means all three.
     */
    private int statusFlags = 0;
    /**
     * Last network type seen, static so there is one value per process; netReceiver compares
     * against it to detect a change, and retry reads it.
     */
    static NetworkUtils.NetworkType networkType = NetworkUtils.NetworkType.MOBILE;

    private ILivePlayer livePlayer;
    private ILivePlayer.MessageListener messageListener;
    private TextureView textureView;
    /**
     * Bound to the main looper, so handleMsg runs on the main thread.
     */
    private com.bytedance.common.utility.collection.WeakHandler handler;

    private long bufferMs;
    private boolean audioMode;
    /**
     * Set when a caller asks to play; onDisplayStateChanged starts the player only while it is
     * true.
     */
    private boolean playRequested;
    private String url = "";
    /**
     * Counts buffering starts; every fourth one emits MEDIA_BUFFER_DOWNGRADE and restarts the
     * count.
     */
    private int bufferDowngradeCount = 0;
    private boolean netReceiverRegistered = false;
    /**
     * Created lazily by start in audio mode, attachView and retryWithDefaultRes, and released by
     * release.
     */
    private LivePlayerController audioRenderer;

    private final TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
            FantasyLogger.logWithPrefix("onSurfaceTextureAvailable", TAG);
            setSurfaceStatus(true);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            FantasyLogger.logWithPrefix("onSurfaceTextureDestroyed", TAG);
            // Detaches the player from the dying surface; returning false tells TextureView not to
            // release the SurfaceTexture itself.
            if (livePlayer != null) {
                livePlayer.setSurface(null);
            }
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        }
    };// end of SurfaceTextureListener
    /**
     * Set only by coldStart; START_RENDER measures the first frame time from it.
     */
    private long startTime = 0L;

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static LivePlayerManager getInstance() {
        if (instance == null) {
            instance = new LivePlayerManager();
        }
        return instance;
    }

    public String getUrl() {
        return url;
    }

    private LivePlayerManager() {
        handler = new com.bytedance.common.utility.collection.WeakHandler(Looper.getMainLooper(), this);
        reset();
    }

    /**
     * Clears per-session fields and all three status bits. playRequested is cleared first, so the
     * onDisplayStateChanged runs that each bit change triggers cannot start playback.
     */
    private void reset() {
        FantasyLogger.logWithPrefix("reset", TAG);
        messageListener = null;
        playRequested = false;
        url = "";
        bufferDowngradeCount = 0;
        textureView = null;
        setRenderStatus(false);
        setPlayerStatus(false);
        setSurfaceStatus(false);
    }

    /**
     * Starts PlayerMonitor's periodic updates and registers this manager as the player's listener,
     * so every player callback passes through onMessage.
     */
    private void createLivePlayer() {
        FantasyLogger.logWithPrefix("createLivePlayer bufferMs: " + bufferMs, TAG);
        PlayerMonitor.getInstance().startPeriodicUpdate();
        livePlayer = new TTLivePlayer(FantasyHost.getApplication(), bufferMs);
        livePlayer.setMessageListener(this);
    }

    private void onDisplayStateChanged() {
        // Audio mode needs no surface: being prepared and requested is enough to start.
        if (audioMode) {
            FantasyLogger.log("onDisplayStateChanged isAudio");
            if (isPlayerPrepared() && playRequested) {
                if (!livePlayer.isPlaying()) {
                    livePlayer.start();
                }
            }

            return;
        }
        // The surface is handed to the player on every call while it is ready, not just the first
        // time.
        if (isSurfaceReady() && livePlayer != null){
            livePlayer.setSurface(new Surface(textureView.getSurfaceTexture()));
            if(isPlayerPrepared() && playRequested) {
                if(!livePlayer.isPlaying()) {
                    livePlayer.start();
                }
            }
        }
        // Example: prepared (1) | surface (2) | rendered (4) = 7; with any bit missing, such as 3
        // before the first frame, no DISPLAYED_PLAY is posted.
        boolean startRender = (statusFlags == 7);
        if(startRender && playRequested) {
            Message message = handler.obtainMessage(ILivePlayer.PlayerMessage.DISPLAYED_PLAY.ordinal(),"all is ready and start render.");
            message.sendToTarget();
        }
    }

    /**
     * 同一地址且播放器已准备好时直接 start，否则冷启动
     */
    public void startPlayback(String streamUrl, TextureView textureView, long bufferMs, ILivePlayer.MessageListener messageListener) {
        // Video entry point; a null url or view cancels the request and resets the player without
        // releasing it.
        FantasyLogger.logWithPrefix("start url: " + streamUrl, TAG);
        if (streamUrl == null || textureView == null) {
            playRequested = false;
            if (livePlayer != null) {
                livePlayer.reset();
            }
            setPlayerStatus(false);
            return;
        }
        registerNetReceiver();

        audioMode = false;
        this.bufferMs = bufferMs;
        // Binding may set the surface bit and so run onDisplayStateChanged before this call's
        // listener and request flag are stored.
        bindTextureView(textureView);
        this.messageListener = messageListener;
        playRequested = true;
        // 是否是冷启动
        boolean coldStart = !TextUtils.equals(url, streamUrl);
        // The old url is compared before it is overwritten: after reset the url is empty, so any
        // first url is a cold start, while repeating the current url is a warm start.
        this.url = streamUrl;
        if (livePlayer == null) {
            createLivePlayer();
        }
        try {
            // A warm start happens only when the player already holds this url and is prepared;
            // otherwise the url is reloaded. If the surface is not ready yet, start happens later
            // from onDisplayStateChanged.
            if (!coldStart && isPlayerPrepared()) {
                if (isSurfaceReady()) {
                    livePlayer.setSurface(new Surface(textureView.getSurfaceTexture()));
                    livePlayer.start();
                    // The render bit is still set from the earlier playback, so the caller is told
                    // straight away instead of waiting for a new first frame.
                    if (isRenderReady()) {
                        Message message = handler.obtainMessage(ILivePlayer.PlayerMessage.DISPLAYED_PLAY.ordinal(),"all is ready and start render.");
                        message.sendToTarget();
                    }
                }
            } else {
                coldStart();
            }
        } catch (Throwable throwable) {
            // Failures from setDataSource or the player are only logged, and the status bits stay
            // as coldStart left them.
            Logger.e(TAG, throwable.toString());
        }
    }

    @Override
    public void start(String url, TextureView textureView, long bufferMs, ILivePlayer.MessageListener listener, boolean isAudio) {
        // Audio variant of startPlayback: the view goes to audioRenderer rather than to the
        // player, and the stream is always reloaded, with no warm start.
        FantasyLogger.logWithPrefix("start url: " + url + "; isAudio: " + isAudio, TAG);
        if (!isAudio) {
            startPlayback(url, textureView, bufferMs, listener);
            return;
        }
        // Unlike the video path, this leaves the prepared bit as it is.
        if (url == null || textureView == null) {
            playRequested = false;
            if (livePlayer != null) {
                livePlayer.reset();
            }
            return;
        }
        registerNetReceiver();

        audioMode = true;
        this.bufferMs = bufferMs;
        this.messageListener = listener;
        playRequested = true;
        this.url = url;
        if (audioRenderer == null) {
            audioRenderer = new LivePlayerController();
        }
        audioRenderer.attachView(textureView);
        if (livePlayer == null) {
            createLivePlayer();
        }
        try {
            // Resets and prepares on every call, even for the url already playing; playback then
            // starts from onDisplayStateChanged when PLAYER_PREPARED arrives.
            livePlayer.reset();
            if (!TextUtils.isEmpty(this.url)) {
                livePlayer.setDataSource(this.url);
                // The first url becomes curPlayUrl; a different later url counts as a switch and
                // firstDemotionUrl keeps only the first. Urls A, A, B, C give original A, switched B,
                // count 2.
                if (TextUtils.isEmpty(PlayerMonitor.getInstance().playerStats.curPlayUrl) || this.url.equals(PlayerMonitor.getInstance().playerStats.curPlayUrl)) {
                    PlayerMonitor.getInstance().playerStats.curPlayUrl = this.url;
                } else {
                    if (TextUtils.isEmpty(PlayerMonitor.getInstance().playerStats.firstDemotionUrl)) {
                        PlayerMonitor.getInstance().playerStats.firstDemotionUrl = this.url;
                    }
                    PlayerMonitor.getInstance().playerStats.urlChangeTimes++;
                }
            }
            livePlayer.prepareAsync();
        } catch (Throwable throwable) {

        }
    }

    @Override
    public void attachView(TextureView textureView, ILivePlayer.MessageListener listener) {
        // Only attaches the view to audioRenderer; it neither loads a url nor marks playback as
        // requested.
        FantasyLogger.logWithPrefix("startWhenLifeInfoError", TAG);
        if (textureView == null) {
            playRequested = false;
            if (livePlayer != null) {
                livePlayer.reset();
            }
            return;
        }
        registerNetReceiver();
        try {
            if (audioRenderer == null) {
                audioRenderer = new LivePlayerController();
            }
            audioRenderer.attachView(textureView);
        } catch (Throwable throwable) {

        }
    }

    /**
     * Reloads url from scratch: it clears the prepared and render bits, stops and resets the
     * player, sets the source and calls prepareAsync. It does nothing when no player exists. An
     * IOException from setDataSource reaches the caller, and both callers catch it.
     */
    private void coldStart() throws IOException {
        FantasyLogger.logWithPrefix("coldStart", TAG);
        if (livePlayer != null){
            setPlayerStatus(false);
            setRenderStatus(false);
            if(livePlayer.isPlaying()){
                livePlayer.stop();
            }
            livePlayer.reset();
            if(!TextUtils.isEmpty(url)) {
                livePlayer.setDataSource(url);
                // Unlike the audio path, any load after the first counts as a switch, even of the
                // same url: loading A and then retrying A gives urlChangeTimes 1 and
                // firstDemotionUrl A.
                if (TextUtils.isEmpty(PlayerMonitor.getInstance().playerStats.curPlayUrl)) {
                    PlayerMonitor.getInstance().playerStats.curPlayUrl = this.url;
                } else {
                    if (TextUtils.isEmpty(PlayerMonitor.getInstance().playerStats.firstDemotionUrl)) {
                        PlayerMonitor.getInstance().playerStats.firstDemotionUrl = this.url;
                    }
                    PlayerMonitor.getInstance().playerStats.urlChangeTimes++;
                }
            }
            // Start of the first-frame timer that onMessage reads.
            startTime = System.currentTimeMillis();
            livePlayer.prepareAsync();
        }
    }

    /**
     * 销毁播放器、置空相关引用
     */
    @Override
    public void release() {
        // Reports the leave to PlayerMonitor, tears down the player and renderer, then reset
        // clears the session. The listener is detached before stop, so later player callbacks find
        // no listener and send nothing to onMessage.
        FantasyLogger.logWithPrefix("release", TAG);
        PlayerMonitor.getInstance().stopPeriodicUpdate();
        PlayerMonitor.getInstance().liveLeaveInfo.exitTs = String.valueOf(System.currentTimeMillis());
        PlayerMonitor.getInstance().reportLiveLeave();
        if (livePlayer != null){
            livePlayer.setMessageListener(null);
            livePlayer.stop();
            livePlayer.release();
            livePlayer = null;
        }
        if (audioRenderer != null) {
            audioRenderer.release();
            audioRenderer = null;
        }
        unregisterNetReceiver();
        bufferDowngradeCount = 0;
        audioMode = false;
        // Runs with livePlayer already null and audioMode false, so onDisplayStateChanged does
        // nothing.
        reset();
    }

    /**
     * 绑定surface 同时注入监听
     */
    private void bindTextureView(TextureView textureView) {
        // The listener changes only when the view object differs, so rebinding the same view keeps
        // the current surface bit.
        FantasyLogger.logWithPrefix("bindTextureView", TAG);
        // A null view stops playback and unhooks the previous view.
        if (textureView == null) {
            if (livePlayer != null && livePlayer.isPlaying()) {
                livePlayer.stop();
            }
            if (this.textureView != null) {
                this.textureView.setSurfaceTextureListener(null);
                this.textureView = null;
                setSurfaceStatus(false);
            }
            return;
        }

        // 需要重新设置监听
        if (this.textureView != textureView) {
            this.textureView = textureView;
            this.textureView.setSurfaceTextureListener(surfaceListener);
            // A view whose texture already exists does not call onSurfaceTextureAvailable again,
            // so readiness is set here.
            if (this.textureView.isAvailable()) {
                setSurfaceStatus(true);
            }
        }
    }

    private void registerNetReceiver() {
        // The current network type is recorded first, so only a later change counts in
        // netReceiver.
        if (!netReceiverRegistered && FantasyHost.getApplication() != null) {
            networkType = NetworkUtils.getNetworkType(FantasyHost.getApplication());
            FantasyLogger.logWithPrefix("registerNetReceiver", TAG);
            Context context = FantasyHost.getApplication();
            // This flag guards against registering twice, and unregisterNetReceiver checks it too.
            netReceiverRegistered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            try {
                context.registerReceiver(netReceiver, filter);
            } catch (Exception ignored) {

            }
        }
    }

    private void unregisterNetReceiver() {
        if (netReceiverRegistered && FantasyHost.getApplication() != null) {
            FantasyLogger.logWithPrefix("unregisterNetReceiver", TAG);
            Context context = FantasyHost.getApplication();
            netReceiverRegistered = false;
            try {
                context.unregisterReceiver(netReceiver);
            } catch (Exception ignored) {

            }
        }
    }

    private final BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Restarts the stream only when the network type really changed, a player exists, a
            // url is set and the network is up; retry may still skip the restart for a system
            // player off WiFi.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                NetworkUtils.NetworkType tmp = NetworkUtils.getNetworkType(FantasyHost.getApplication());
                if(networkType != tmp){
                    networkType = tmp;
                    if(livePlayer != null){
                        if(!TextUtils.isEmpty(url) && NetworkUtils.isNetworkAvailable(context)){
                            FantasyLogger.logWithPrefix("onReceive retry", TAG);
                            retry(url);
                        }
                    }
                }
            }
        }
    };

    @Override
    public void setMute(boolean isMute) {
        if (livePlayer != null) {
            livePlayer.setMute(isMute);
        }
    }

    /**
     * Sets or clears bit 2 and reruns onDisplayStateChanged, so a surface that arrives after
     * preparation starts playback.
     */
    private void setSurfaceStatus(boolean ready) {
        FantasyLogger.logWithPrefix("setSurfaceStatus: " + ready, TAG);
        if (ready) {
            statusFlags |= 2;
        } else {
            statusFlags &= ~2;
        }
        onDisplayStateChanged();
    }

    /**
     * The flag alone is not enough: the view and its SurfaceTexture must also still exist.
     */
    private boolean isSurfaceReady() {
        return (statusFlags & 2) > 0 && textureView != null && textureView.getSurfaceTexture() != null;
    }

    /**
     * 系统播放器在非 WiFi 下不重新拉流
     */
    @Override
    public void retry(String flv) {
        FantasyLogger.logWithPrefix("retry: " + flv, TAG);
        if (TextUtils.isEmpty(flv)) {
            return;
        }
        // Becomes the current url even when the restart below is skipped.
        url = flv;
        try {
            // Example: the system player on mobile data skips coldStart, but on WiFi, or with the
            // other player, the url is reloaded. With no player yet, coldStart returns at once.
            if (livePlayer == null || !livePlayer.isOSPlayer() || networkType == NetworkUtils.NetworkType.WIFI) {
                coldStart();
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void retryWithDefaultRes() {
        // Only re-attaches the current view to audioRenderer; the player itself is not restarted.
        FantasyLogger.logWithPrefix("retryWithDefaultRes", TAG);
        if (textureView != null) {
            try {
                if (audioRenderer == null) {
                    audioRenderer = new LivePlayerController();
                }
                audioRenderer.attachView(textureView);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Bit 1: PLAYER_PREPARED sets it, while coldStart, completion and errors clear it.
     */
    private void setPlayerStatus(boolean prepared) {
        FantasyLogger.logWithTag("setPlayerStatus isPrepared: " + prepared, TAG);
        if (prepared) {
            statusFlags |= 1;
        } else {
            statusFlags &= ~1;
        }
        onDisplayStateChanged();
    }

    private boolean isPlayerPrepared() {
        return (statusFlags & 1) > 0;
    }

    /**
     * 累计 4 次缓冲时发出降级消息
     */
    private void checkBufferDowngrade() {
        // Example: buffer starts 1 to 3 only count; the 4th sends MEDIA_BUFFER_DOWNGRADE and sets
        // the count to 0, so the 8th sends the next one.
        bufferDowngradeCount++;
        if (bufferDowngradeCount >= 4) {
            bufferDowngradeCount = 0;
            dispatchMessage(ILivePlayer.PlayerMessage.MEDIA_BUFFER_DOWNGRADE, "BufferOUT");
        }
    }

    /**
     * Bit 4: set on START_RENDER and cleared together with the prepared bit.
     */
    private void setRenderStatus(boolean rendering) {
        if (rendering) {
            statusFlags |= 4;
        } else {
            statusFlags &= ~4;
        }
        onDisplayStateChanged();
    }

    private boolean isRenderReady() {
        return (statusFlags & 4) > 0;
    }

    @Override
    public void onMessage(ILivePlayer.PlayerMessage message, Object object) {
        // Updates the status bits and statistics first, then always forwards the message to the
        // caller through dispatchMessage.
        switch (message) {
            case START_RENDER:
                // Elapsed ms since the last coldStart, stored both as text and as a number.
                PlayerMonitor.getInstance().liveLeaveInfo.firstFrameTs = String.valueOf(System.currentTimeMillis() - startTime);
                PlayerMonitor.getInstance().playerStats.firstFrameTime = System.currentTimeMillis() - startTime;
                PlayerMonitor.getInstance().reportPlayerInfo();
                setRenderStatus(true);
                break;
            case MEDIA_ERROR:
                if (object instanceof String) {
                    if(PlayerMonitor.getInstance().playerStats.firstErrorCode != 0) {
                        try {
                            PlayerMonitor.getInstance().playerStats.firstErrorCode = Integer.parseInt((String) object);
                        } catch (Throwable throwable) {

                        }
                    }
                }
            // MEDIA_ERROR falls through to here, so errors and completion both clear the prepared
            // and render bits.
            case COMPLETE_PLAY:
                if(message == ILivePlayer.PlayerMessage.COMPLETE_PLAY) {
                    // Completion overwrites firstErrorCode with a fixed constant.
                    PlayerMonitor.getInstance().playerStats.firstErrorCode = 20180107;
                }
                setPlayerStatus(false);
                setRenderStatus(false);
                break;
            case PLAYER_PREPARED:
                setPlayerStatus(true);
                break;
            // The stall start is stamped here and closed out by MEDIA_BUFFER_END.
            case MEDIA_BUFFER_START:
                checkBufferDowngrade();
                PlayerMonitor.getInstance().playerStats.stallStartTime = System.currentTimeMillis();
                break;
            case MEDIA_BUFFER_END:
                // Adds the stall length, so a start at 1000 and an end at 1600 adds 600 ms, then
                // clears the start and counts one stall.
                PlayerMonitor.getInstance().playerStats.stallTime += (System.currentTimeMillis() - PlayerMonitor.getInstance().playerStats.stallStartTime);
                PlayerMonitor.getInstance().playerStats.stallStartTime = 0;
                PlayerMonitor.getInstance().playerStats.stallCount++;
                break;
            default:
                break;
        }
        dispatchMessage(message, object);
    }

    @Override
    public void handleMsg(Message msg) {
        // Turns the what value back into a message; UNKNOWN, including any out-of-range value, is
        // dropped.
        ILivePlayer.PlayerMessage message = ILivePlayer.PlayerMessage.valueOf(msg.what);
        if (message != ILivePlayer.PlayerMessage.UNKNOWN) {
            if (messageListener != null) {
                messageListener.onMessage(message, msg.obj);
            }
        }
    }

    private void dispatchMessage(ILivePlayer.PlayerMessage message, Object object) {

        // On the main thread the listener is called at once; from other threads the message is
        // posted by ordinal and delivered through handleMsg.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (messageListener != null) {
                messageListener.onMessage(message, object);
            }
        } else {
            handler.obtainMessage(message.ordinal(), object).sendToTarget();
        }
    }
}
