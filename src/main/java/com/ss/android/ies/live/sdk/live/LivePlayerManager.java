/*
 * Keeps one shared live-stream player, taken from a service locator on the first play, and drives
 * it from three readiness bits: the stream is prepared, the surface can be drawn on, and the first
 * frame has rendered. Each setter of a bit calls applyState, which binds the display and starts
 * playback once the surface and player are ready and play was requested, and reports
 * DISPLAYED_PLAY when all three hold. Service events arrive in onPlayerMessage, which updates the
 * bits, schedules reconnects with growing delays after errors, and passes each event to the
 * caller's listener on the main thread, directly or through the WeakHandler.
 */
package com.ss.android.ies.live.sdk.live;

import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.essay.mi_videoplay.service.ILivePlayerService;
import com.ss.android.essay.mi_videoplay.service.ILivePlayerService.Operation;
import com.ss.android.essay.mi_videoplay.service.ILivePlayerService.PlayerMessage;
import com.ss.android.essay.mi_videoplay.service.ILivePlayerService.PlayerMessageListener;

import java.io.IOException;

/**
 * 直播播放器管理类
 * 单例
 */
public class LivePlayerManager implements WeakHandler.IHandler, PlayerMessageListener, ILivePlayerManager {

    /**
     * Created lazily by getInstance and shared by every caller; release clears its state but keeps
     * the object itself.
     */
    private static LivePlayerManager instance;

    private static final String TAG = LivePlayerManager.class.getSimpleName();

    /**
     * Null until a play call with a URL and view, and null again after release; every use checks
     * for null first.
     */
    private ILivePlayerService playerService;

    //播放地址
    private String dataSourceUrl;
    //消息处理
    private WeakHandler handler;
    //监听器
    private PlayerMessageListener messageListener;
    //视频尺寸
    private int videoSize;
    //是否处于播放状态
    private boolean started;
    //直播流重连次数
    private int reconnectCount;

    //播放器所获得的状态，播放的进行依赖于以下状态的满足
    //==================================
    //画布已可以使用
    private static final int SURFACE_PREPARED = 1 << 1;
    //可以开始渲染的第一帧
    private static final int RENDER_STARTED = 1 << 2;
    //播放器已经准备好（这里的概念边界不清）
    private static final int PLAYER_PREPARED = 1 << 0;


    //状态标志
    private int stateFlags = 0;

    //是否已经触发了开始播放
    private boolean playbackRequested = false;

    /**
     * Taken from the last flag passed to play; while true, setPlayerReady also raises the surface
     * and render bits.
     */
    private boolean autoPlay;

    /**
     * Holder of the bound view; the surface callback is attached to it so its surface changes
     * update the surface bit.
     */
    private SurfaceHolder surfaceHolder;

    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        //画布展现
        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i2, int i3) {
            Logger.i(TAG, "surfaceChanged");
            // A size or format change means the surface is drawable, which may let applyState bind
            // the display and start playback.
            setSurfaceReady(true);
        }

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            Logger.i("surfaceCreated");
        }

        //画布消失
        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            // The display is unbound here and the surface is marked not ready.
            Logger.i(TAG, "surfaceDestroyed");
            if (playerService != null) {
                //画布的消失，也导致了解绑
                playerService.setDisplay(null);
            }
            setSurfaceReady(false);
        }
    };

    private LivePlayerManager() {
        handler = new WeakHandler(this);
        // Sets every bit to zero through the setters; each calls applyState, which does nothing
        // here because the service is null and started is false.
        reset();
    }

    public static LivePlayerManager getInstance() {
        if (instance == null) {
            instance = new LivePlayerManager();
        }
        return instance;
    }

    private void reset() {
        messageListener = null;
        started = false;
        dataSourceUrl = "";
        playbackRequested = false;
        surfaceHolder = null;
        videoSize = 0;
        reconnectCount = 0;
        setPlayerReady(false);
        setRenderStarted(false);
        setSurfaceReady(false);
    }

    /**
     * Registers this manager as the service's message listener, so prepare, render and error
     * events come back through onPlayerMessage.
     */
    private void initService() {
        playerService = com.bytedance.ies.sm.ServiceLocator.getService(ILivePlayerService.class);
        if (playerService != null) {
            playerService.setLiveConfigListener(new LiveConfigListener());
            playerService.setPlayerMessageListener(this);
        }
    }

    /**
     * 检测播放状态，如果状态满足，则播放
     */
    private void applyState() {
        // The display is rebound on every call that finds a ready surface, not only when the
        // surface changes.
        if (isSurfaceReady() && playerService != null) {
            //绑定绘图用的画布
            playerService.setDisplay(surfaceHolder);
            if (isPlayerReady() && started && !playerService.isPlaying()) {
                //进行绘制和解码
                playerService.start();
            }
        }

        //开始播放，播放中
        if (stateFlags == 7 && started) {
            //就绪
            handler.obtainMessage(PlayerMessage.DISPLAYED_PLAY.ordinal(), "all is ready and start render.").sendToTarget();
        }
    }

    /**
     * @param dataSource 播放地址
     * @param surface    画布
     * @param listener   事件回调监听器
     */
    @Override
    public void play(String dataSource, SurfaceView surface, PlayerMessageListener listener) {
        play(dataSource, surface, listener, false);
    }

    @Override
    public void play(String dataSource, SurfaceView surface, PlayerMessageListener listener, boolean combay) {
        // A null URL or view stops playback and resets the service, but keeps the URL and
        // listener; the player is marked not ready.
        if (dataSource == null || surface == null) {
            started = false;
            if (playerService != null) {
                playerService.reset();
            }
            setPlayerReady(false);
            return;
        }

        autoPlay = combay;
        bindSurface(surface);

        messageListener = listener;
        started = true;

        // Chooses between resuming the prepared player and preparing the stream again; for
        // example, a second play with the same URL after PLAYER_PREPARED only rebinds and starts
        // when the surface is ready.
        boolean changed = !TextUtils.equals(dataSourceUrl, dataSource);

        //更新了数据
        dataSourceUrl = dataSource;
        if (playerService == null) {
            initService();
        }

        if (playerService != null) {
            try {
                if (!changed && isPlayerReady()) {
                    // If the surface is not ready yet nothing starts here; the surface callback
                    // later calls applyState, which starts the player because started is now true.
                    if (isSurfaceReady()) {
                        //设置要播放的画布
                        playerService.setDisplay(surfaceHolder);
                        //开始播放
                        playerService.start();

                        if (isRenderStarted()){
                            //通知已开始渲染
                            handler.obtainMessage(PlayerMessage.DISPLAYED_PLAY.ordinal(), "all is ready and start render.").sendToTarget();
                        }
                    }
                } else {
                    //重新载入播放地址
                    reloadDataSource();
                }
            } catch (IOException e) {
                Logger.e(TAG, e.toString());
                // A failed load takes the same path as a stream error, so it may also schedule a
                // reconnect.
                onPlayerMessage(PlayerMessage.MEDIA_ERROR, null);
            }
        }
    }

    //异步载入播放地址
    private void reloadDataSource() throws IOException {
        // Completion of the async prepare is reported later as PLAYER_PREPARED in onPlayerMessage,
        // which sets the player bit and lets applyState start playback.
        if (playerService != null) {
            // Both bits are cleared before the service resets, so applyState cannot start or
            // report the old stream while the new one prepares.
            setPlayerReady(false);
            setRenderStarted(false);
            //停止并重置
            playerService.stop();
            playerService.reset();
            //重新设置播放地址
            playerService.setDataSource(dataSourceUrl);
            //异步准备
            playerService.prepareAsync();
        }
    }

    /**
     * 播放暂停
     */
    @Override
    public void pause() {
        Logger.i(TAG, "stop");
        // Clearing started keeps applyState from restarting the player when a later readiness
        // change arrives.
        started = false;

        if (playerService != null && playerService.isPlaying()) {
            playerService.pause();
        }
    }

    /**
     * 当开启别的播放时，暂停此播放，并且关闭资源
     */

    @Override
    public void stopForOtherPlayer() {
        if (messageListener != null) {
            // The listener is told first, because release calls reset, which drops the listener.
            messageListener.onPlayerMessage(PlayerMessage.STOP_WHEN_PLAYING_OTHER, null);
        }
        release();
    }

    //播放器资源的释放
    @Override
    public void release() {
        Logger.i(TAG, "destroy");
        if (playerService != null) {
            //解绑
            playerService.setPlayerMessageListener(null);
            //播放器进入已停止状态
            playerService.stop();
            //释放播放器的资源
            playerService.release();
            //回收service
            playerService = null;
        }
        // Clears URL, listener, holder reference, counters and all state bits, so the next play
        // loads its URL from scratch.
        reset();
    }

    /**
     * @param surface 画布资源
     */
    private void bindSurface(SurfaceView surface) {
        // play never passes null here, since it returns earlier for a null view.
        if (surface == null) {
            //停止播放
            if (playerService != null && playerService.isPlaying()) {
                playerService.stop();
            }
            //入参的画布不存在，当前的画布置空
            if (surfaceHolder != null) {
                surfaceHolder.removeCallback(surfaceCallback);
                surfaceHolder = null;
                //设置画布未准备
                setSurfaceReady(false);
            }
        } else if (surfaceHolder != surface.getHolder()) {
            // The callback moves from the old holder to the new one, so only the current view's
            // surface events change the surface bit.
            if (surfaceHolder != null) {
                surfaceHolder.removeCallback(surfaceCallback);
            }
            //设置当前的画布
            surfaceHolder = surface.getHolder();
            if (surfaceHolder != null) {
                //为当前画布绑定回调
                surfaceHolder.addCallback(surfaceCallback);
                // A surface that is already valid may not fire surfaceChanged again, so it is
                // marked ready at once.
                if (surfaceHolder.getSurface() != null && surfaceHolder.getSurface().isValid()) {
                    setSurfaceReady(true);
                }
            }
        }
    }

    @Override
    public int getVideoSize() {
        return videoSize;
    }

    @Override
    public boolean isPlaying() {
        if (playerService != null && playerService.isPlaying()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isReadyToShow() {
        // True once the first frame has rendered for the current stream; reloading, errors and
        // completion clear it.
        return isRenderStarted();
    }

    @Override
    public void setPlaybackRequested(boolean requested) {
        playbackRequested = requested;
    }

    @Override
    public boolean isPlaybackRequested() {
        return playbackRequested;
    }

    @Override
    public String getDataSourceUrl() {
        return dataSourceUrl;
    }

    private void setSurfaceReady(boolean ready) {
        if (ready) {
            stateFlags |= SURFACE_PREPARED;
        } else {
            stateFlags &= ~SURFACE_PREPARED;
        }
        applyState();
    }

    private boolean isSurfaceReady() {
        // Each test uses its own mask, so the three bits are set and cleared independently.
        return (stateFlags & SURFACE_PREPARED) > 0;
    }

    private void setPlayerReady(boolean ready) {
        if (ready) {
            stateFlags |= PLAYER_PREPARED;
        } else {
            stateFlags &= ~PLAYER_PREPARED;
        }
        // With autoPlay these two bits are raised on every call, so the flags reach 7 as soon as
        // the player is prepared, without waiting for a surface change or a first frame.
        if (autoPlay) {
            stateFlags |= RENDER_STARTED;
            stateFlags |= SURFACE_PREPARED;
        }
        applyState();
    }

    private boolean isPlayerReady() {
        return (stateFlags & PLAYER_PREPARED) > 0;
    }

    private void setRenderStarted(boolean started) {
        if (started) {
            stateFlags |= RENDER_STARTED;
        } else {
            stateFlags &= ~RENDER_STARTED;
        }
        applyState();
    }

    private boolean isRenderStarted() {
        return (stateFlags & RENDER_STARTED) > 0;
    }

    /**
     * 分发服务直接收到的消息，并且主动进行重连
     */
    @Override
    public void onPlayerMessage(PlayerMessage code, Object o) {
        switch (code) {
            case START_RENDER:
                setRenderStarted(true);
                break;
            case MEDIA_DEFAULT_ERROR:
            case MEDIA_ERROR:
                //中断播放
                if (playerService != null) {
                    playerService.stop();
                }
                setPlayerReady(false);
                setRenderStarted(false);
                // What 9 marks the pending reconnect; while one is queued, further errors neither
                // queue another nor raise the count.
                if (!handler.hasMessages(9)) {
                    Logger.i(TAG, "send message to reconnection");
                    reconnectCount ++;
                    // The delay grows with the count squared: 1 s, 4 s and 9 s for the first three
                    // tries, then 10 s for each later one; PLAYER_PREPARED sets the count back to
                    // zero.
                    Message msg = handler.obtainMessage(9);
                    //重传链接的延迟时间增加
                    handler.sendMessageDelayed(msg, reconnectCount > 3 ? 10000L : ((reconnectCount * reconnectCount) * 1000));
                }
                break;
            case COMPLETE_PLAY:
                started = false;
                if (playerService != null) {
                    // Completion pauses rather than stops, and started is cleared so applyState
                    // does not restart the stream.
                    playerService.pause();
                }
                setRenderStarted(false);
                break;
            case STOP_WHEN_PLAYING_OTHER:
                break;
            case PLAYER_PREPARED:
                Logger.i(TAG, "player prepared");
                //获取播放的视频尺寸
                if (playerService != null) {
                    Object obj = playerService.getOperation(Operation.GET_PLAYER_VIDEO_SIZE);
                    // The size is read once the stream is prepared; a null or non-Integer result
                    // keeps the previous value.
                    if (obj != null && obj instanceof Integer) {
                        videoSize = (Integer) obj;
                    }
                }
                reconnectCount = 0;
                setPlayerReady(true);
                break;
            case VIDEO_SIZE_CHANGED:
                if (o != null && o instanceof Integer) {
                    videoSize = (Integer) o;
                } else {
                    // A change event without an Integer size is dropped and never reaches the
                    // listener.
                    return;
                }
                break;
            default:
                break;
        }
        // Every other event, errors included, reaches the listener after the state bits are
        // updated.
        dispatchMessage(code, o);
    }

    @Override
    public void handleMsg(Message msg) {
        // A reconnect reloads the current URL; an I/O failure goes back through the error path,
        // which queues the next try.
        if (msg.what == 9) {
            Logger.i(TAG, "restart live player");
            try {
                reloadDataSource();
            } catch (IOException e) {
                Logger.e(TAG, e.toString());
                onPlayerMessage(PlayerMessage.MEDIA_ERROR, null);
            }
        } else {
            // Other whats are PlayerMessage ordinals posted within this class; UNKNOWN, or no
            // listener, means the message is dropped.
            PlayerMessage code = PlayerMessage.valueOf(msg.what);
            if (code != PlayerMessage.UNKNOWN && messageListener != null) {
                messageListener.onPlayerMessage(code, msg.obj);
            }
        }
    }

    // 通过handler的方式，避免回调到非主线程的方法中的回调方式
    private void dispatchMessage(PlayerMessage code, Object o) {
        // On the main thread the listener is called at once; from any other thread the event is
        // posted as its ordinal and delivered later by handleMsg.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (this.messageListener != null) {
                this.messageListener.onPlayerMessage(code, o);
            }
        } else {
            handler.obtainMessage(code.ordinal(), o).sendToTarget();
        }
    }

    /**
     * 设置静音
     */
    @Override
    public void setMute(boolean mute) {
        // Does nothing before the first play or after release, since there is no service then.
        if (playerService != null) {
            playerService.setIsMute(mute);
        }
    }

}
