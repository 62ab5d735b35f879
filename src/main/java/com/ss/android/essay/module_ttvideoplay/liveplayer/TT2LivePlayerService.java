/*
 * Wraps a native live-stream player behind the live player service interface. The constructor
 * builds and configures the player and attaches its callbacks, and those callbacks turn player
 * events into PlayerMessage notifications for the registered message listener. During playback it
 * keeps stall counts, stall durations and time-to-first-frame in shared fields, and the callbacks,
 * pause and stop turn these into JSON log strings handed to the live config listener. A
 * WeakHandler loop resends a fixed play log every five seconds once rendering begins or start is
 * called, and pause, stop and release cancel it. Callers are expected to call setDataSource,
 * prepareAsync and start in that order, with reset clearing the counters between streams.
 */
package com.ss.android.essay.module_ttvideoplay.liveplayer;

import android.content.Context;
import android.os.Message;
import android.view.SurfaceHolder;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.essay.mi_videoplay.callback.ILiveConfigListener;
import com.ss.android.essay.mi_videoplay.service.ILivePlayerService;
import com.ss.android.essay.module_videoplay.controller.VideoControllerManager;
import com.ss.ttm.player.MediaPlayer;
import com.ss.ttm.player.TTMediaPlayer;
import com.ss.ttm.player.TTPlayerConfiger;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ttvideo 画面直播播放实现
 */
public class TT2LivePlayerService implements WeakHandler.IHandler, ILivePlayerService {

    private static final String TAG = TT2LivePlayerService.class.getSimpleName();

    /**
     * Message code for the periodic play log on mHandler, used as the what value and in the
     * hasMessages and removeMessages checks; it is not a duration.
     */
    private static final int LIVE_LOG_TIME = 20;
    private TTMediaPlayer livePlayer;
    /**
     * Dispatches to handleMsg on this instance and carries only the LIVE_LOG_TIME message.
     */
    WeakHandler mHandler = new WeakHandler(this);
    private PlayerMessageListener playerMessageListener;
    /**
     * Fixed JSON payload with body_type onPlay, built in create and sent by each periodic tick; it
     * stays null if no player could be created.
     */
    private String logString;
    /**
     * Wall-clock time when the current stall began, set by the 701 buffering value.
     */
    private long startBufferTime;
    /**
     * Sum of stall durations since the last prepareAsync, reported as block_time by pause and
     * stop.
     */
    private long totalBufferTime;
    /**
     * Number of stalls since the last reset, so it keeps counting across prepareAsync calls.
     */
    private int blockCount;
    /**
     * Set in prepareAsync and used as the base for first_screen and play_len; reset and stop set
     * it back to zero.
     */
    private long startTimestamp;
    /**
     * Ensures only one first-screen record is sent per stream: it is set by the first rendered
     * frame or by the first error with a nonzero code, and cleared only by reset.
     */
    private boolean hasStartRendering;
    /**
     * Because create runs inside the constructor, this is still null at that point, so the
     * multi-process check in create always takes the null branch.
     */
    private ILiveConfigListener liveConfigListener;

    private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            // The prepared event is forwarded only while a player exists and a listener is
            // registered.
            if (livePlayer == null || playerMessageListener == null)
                return;

            playerMessageListener.onPlayerMessage(PlayerMessage.PLAYER_PREPARED, "player is prepared");
        }
    };
    private MediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
            // Frames wider than tall set option 36 to 0; square or taller frames set it to 2.
            if (width > height) {
                mediaPlayer.setIntOption(36, 0);
            } else {
                mediaPlayer.setIntOption(36, 2);
            }
            if (playerMessageListener != null) {
                // height in the upper 16 bits, width in the lower ones
                playerMessageListener.onPlayerMessage(PlayerMessage.VIDEO_SIZE_CHANGED, (height << 16) | width);
            }
        }
    };

    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            if (playerMessageListener == null)
                return;

            playerMessageListener.onPlayerMessage(PlayerMessage.COMPLETE_PLAY, "play complete");
        }
    };

    private MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
            // Every error is forwarded, but the message carries only the extra code i1.
            if (playerMessageListener != null) {
                playerMessageListener.onPlayerMessage(PlayerMessage.MEDIA_ERROR, "play error.code:" + i1);
            }

            // For a nonzero what code, the player's string option 5002 is logged. If no
            // first-screen record has gone out yet, one is sent with first_screen 0 and fail_code
            // i, and the flag is set so a later error does not repeat it.
            if (i != 0) {
                String msg = mediaPlayer.getStringOption(5002);
                if (msg != null) {
                    Logger.e(TAG, msg);
                }

                if (!hasStartRendering) {
                    hasStartRendering = true;
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("body_type", "onPrepared");
                        jsonObject.put("first_screen", 0);
                        jsonObject.put("play_stat", "ok");
                        jsonObject.put("fail_code", i);

                        if (liveConfigListener != null) {
                            liveConfigListener.asyncSendLiveLog(livePlayer.getDataSource(), jsonObject.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // A short record with fail_code i is sent for every error, including when i is 0.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("body_type", "onPrepared");
                jsonObject.put("fail_code", i);

                if (liveConfigListener != null) {
                    liveConfigListener.asyncSendLiveLog(livePlayer.getDataSource(), jsonObject.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return false;
        }
    };

    private MediaPlayer.OnInfoListener onInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
            Logger.d(TAG, "onInfo, what:" + i + ",extra:" + i1);
            if (playerMessageListener != null) {
                // Only the extra value i1 is forwarded here; the what code is used just for the
                // check below.
                playerMessageListener.onPlayerMessage(PlayerMessage.MEDIA_INFO, i1);
            }

            // What code 3 is treated as the first rendered frame. first_screen is the time since
            // prepareAsync; for example, prepareAsync at 10000 ms and this event at 10850 ms gives
            // 850.
            if (i == 3){
                hasStartRendering = true;

                if (playerMessageListener != null) {
                    playerMessageListener.onPlayerMessage(PlayerMessage.START_RENDER, "player start render");
                }

                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("body_type", "onPrepared");
                    jsonObject.put("first_screen", System.currentTimeMillis() - startTimestamp);
                    jsonObject.put("play_stat", "ok");
                    jsonObject.put("fail_code", 0);

                    if (liveConfigListener != null) {
                        liveConfigListener.asyncSendLiveLog(livePlayer.getDataSource(), jsonObject.toString());
                    }

                    // Removing any pending tick first restarts the five-second loop from the first
                    // frame and keeps start from leaving a second chain running.
                    mHandler.removeMessages(LIVE_LOG_TIME);
                    mHandler.sendEmptyMessageDelayed(LIVE_LOG_TIME, 5000);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return false;
        }
    };
    private MediaPlayer.OnLogListener onLogListener = new MediaPlayer.OnLogListener() {
        @Override
        public void onLogInfo(MediaPlayer mediaPlayer, String s) {
            Logger.d(TAG, "onLogInfo, " + s);
        }
    };
    private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // 701 opens a stall and 702 closes it. For example, 701 at 2000 ms and 702 at 2600 ms
            // send block_time 600 and add 600 to totalBufferTime, with block_index equal to the
            // count reached at the 701.
            if (701 == percent) {
                blockCount++;
                startBufferTime = System.currentTimeMillis();
            } else if (702 == percent) {
                try {
                    long blockTime = System.currentTimeMillis() - startBufferTime;
                    totalBufferTime += blockTime;
                    startBufferTime = System.currentTimeMillis();

                    JSONObject json = new JSONObject();
                    json.put("body_type", "onBlock");
                    json.put("block_index", blockCount);
                    json.put("buffer_time", blockTime);
                    if (liveConfigListener != null) {
                        liveConfigListener.asyncSendLiveLog(livePlayer.getDataSource(), json.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    private MediaPlayer.OnExternInfoListener mOnExternInfoListener = new MediaPlayer.OnExternInfoListener() {
        @Override
        public void onExternInfo(MediaPlayer mediaPlayer, int i, String s) {
            // Only extern info code 19 is handled; its string payload is passed through unchanged
            // as INTERACT_SEI.
            if (19 == i) {
                if (playerMessageListener != null) {
                    playerMessageListener.onPlayerMessage(PlayerMessage.INTERACT_SEI, s);
                }
            }
        }
    };
    private Context context;

    public TT2LivePlayerService() {
        // The context comes from VideoControllerManager rather than from a caller, so the service
        // can be built with no arguments.
        context = VideoControllerManager.getAppContext();
        create();
    }


    private void create() {
        // These are global settings on the configurator, so they must be set before
        // TTMediaPlayer.create for the new instance to use them.
        TTPlayerConfiger.setValue(2, liveConfigListener == null || liveConfigListener.isEnableTTPlayerMultiProcess());
        TTPlayerConfiger.setValue(1, true);
        TTPlayerConfiger.setValue(11, true);
        livePlayer = TTMediaPlayer.create(context);

        if (livePlayer == null) {
            // retry once with option 2 turned off
            TTPlayerConfiger.setValue(2, false);
            livePlayer = TTMediaPlayer.create(context);
        }

        // If both create attempts fail, livePlayer stays null and every player-facing method below
        // falls through its null check.
        if (livePlayer != null) {
            livePlayer.setOnPreparedListener(onPreparedListener);
            livePlayer.setOnErrorListener(onErrorListener);
            livePlayer.setOnInfoListener(onInfoListener);
            livePlayer.setOnLogListener(onLogListener);
            livePlayer.setOnCompletionListener(onCompletionListener);
            livePlayer.setOnVideoSizeChangedListener(onVideoSizeChangedListener);
            livePlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
            livePlayer.setIntOption(52, 1);
            livePlayer.setOnExternInfoListener(mOnExternInfoListener);

            try {
                JSONObject json = new JSONObject();
                json.put("body_type", "onPlay");
                // Built once, because the periodic log sends the same payload on every tick.
                logString = json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void reset() {
        if (livePlayer != null){
            // Clears every counter and the rendering flag so the next stream gets a fresh
            // first-screen record and stall numbering; the periodic log is not cancelled here.
            startTimestamp = 0;
            blockCount = 0;
            startBufferTime = 0;
            totalBufferTime = 0;
            hasStartRendering = false;
            livePlayer.reset();
        }
    }

    @Override
    public void setDataSource(String url) {
        if (livePlayer != null){
            livePlayer.setDataSource(url);
        }
    }

    @Override
    public void prepareAsync() {
        if (livePlayer != null){
            // Option 38 is set to 0 before each prepare. The clock starts for first_screen and
            // play_len, and the stall totals are zeroed, while blockCount keeps its value until
            // reset.
            livePlayer.setIntOption(38, 0);
            startTimestamp = System.currentTimeMillis();
            totalBufferTime = 0;
            startBufferTime = 0;
            livePlayer.prepareAsync();
        }
    }

    @Override
    public void start() {
        if (livePlayer != null){
            livePlayer.start();
            // A tick is scheduled only if none is pending, so repeated start calls and the
            // first-frame scheduling do not stack loops.
            if (!mHandler.hasMessages(LIVE_LOG_TIME)){
                mHandler.sendEmptyMessageDelayed(LIVE_LOG_TIME, 5000);
            }
        }
    }

    @Override
    public void pause() {
        if (livePlayer != null){
            livePlayer.pause();
            mHandler.removeMessages(LIVE_LOG_TIME);

            // The value of option 46 is reported divided by 1024 as down_size and divided by
            // elapsed milliseconds as play_speed. For example, 5120000 over 40000 ms gives
            // down_size 5000 and play_speed 128.
            long playSize = livePlayer.getLongOption(46, 0);
            long playLen = System.currentTimeMillis() - startTimestamp;
            long playSpeed = playSize / playLen;
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("body_type", "onPause");
                jsonObject.put("block_cnt", blockCount);
                jsonObject.put("block_time", totalBufferTime);
                jsonObject.put("down_size", playSize / 1024);
                jsonObject.put("play_len", playLen);
                jsonObject.put("play_speed", playSpeed);

                if (liveConfigListener != null) {
                    liveConfigListener.asyncSendLiveLog(livePlayer.getDataSource(), jsonObject.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void stop() {
        if (livePlayer != null){
            // Builds the same summary as pause but with body_type onPlayEnd, then zeroes the clock
            // and stall total. Pause leaves them untouched, so play_len at stop covers the whole
            // session, including paused time.
            livePlayer.stop();
            mHandler.removeMessages(LIVE_LOG_TIME);

            long playSize = livePlayer.getLongOption(46, 0);
            long playLen = System.currentTimeMillis() - startTimestamp;
            long playSpeed = playSize / playLen;
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("body_type", "onPlayEnd");
                jsonObject.put("block_cnt",  blockCount);
                jsonObject.put("block_time",  totalBufferTime);
                jsonObject.put("down_size",  playSize / 1024);
                jsonObject.put("play_len",  playLen);
                jsonObject.put("play_speed",  playSpeed);

                if (liveConfigListener != null) {
                    liveConfigListener.asyncSendLiveLog(livePlayer.getDataSource(), jsonObject.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            startTimestamp = 0;
            totalBufferTime = 0;
        }
    }

    @Override
    public void release() {
        // The pending tick is removed before the player is released, so handleMsg does not send
        // another play log for this session.
        mHandler.removeMessages(LIVE_LOG_TIME);
        if (livePlayer != null){
            livePlayer.release();
        }
    }

    @Override
    public boolean isPlaying() {
        // Reports false when no player exists.
        boolean playStatus = false;

        if (livePlayer != null){
            playStatus = livePlayer.isPlaying();
        }

        return playStatus;
    }

    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {
        if (livePlayer != null){
            livePlayer.setDisplay(surfaceHolder);
            // The screen stays on while a stream is playing on this surface.
            livePlayer.setScreenOnWhilePlaying(true);
        }
    }

    @Override
    public void setPlayerMessageListener(PlayerMessageListener listener) {
        this.playerMessageListener = listener;
    }

    @Override
    public int operate(Operation operation, Object params) {
        // The return value is -1 on every path, including after the volume has been applied.
        int result = -1;

        if (operation == Operation.SET_PLAYER_VOLUME) {
            if (livePlayer == null || !(params instanceof Float)) {
                return result;
            }
            // The same Float is applied to both the left and right channels; params of any other
            // type are ignored.
            livePlayer.setVolume((Float) params, (Float) params);
        }

        return result;
    }

    @Override
    public Object getOperation(Operation operation) {
        Object result = null;

        if (operation == Operation.GET_PLAYER_VIDEO_SIZE) {
            if (livePlayer == null) {
                return null;
            }

            int videoWidth = livePlayer.getVideoWidth();
            int videoHeight = livePlayer.getVideoHeight();
            // A zero dimension yields null. Otherwise width is in the low 16 bits and height in
            // the high bits; for example, 1280x720 gives 47187200, which unpacks with value &
            // 0xFFFF and value >>> 16.
            if (videoWidth != 0 && videoHeight != 0) {
                result = videoWidth | (videoHeight << 16);
            }
        }

        return result;
    }

    @Override
    public void setIsMute(boolean isMute) {
        if (livePlayer != null){
            livePlayer.setIsMute(isMute);
        }
    }

    @Override
    public void setLiveConfigListener(ILiveConfigListener listener) {
        this.liveConfigListener = listener;
    }


    @Override
    public void handleMsg(Message msg) {
        // Sends the fixed onPlay log. Exceptions are caught so that the reschedule below always
        // runs, and the loop continues until pause, stop, release or the first-frame handler
        // removes the message.
        switch (msg.what) {
            case LIVE_LOG_TIME:
                try {
                    if (liveConfigListener != null) {
                        liveConfigListener.asyncSendLiveLog(livePlayer.getDataSource(), logString);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // send the play log again every 5 seconds
                mHandler.sendEmptyMessageDelayed(LIVE_LOG_TIME, 5000);
                break;
        }
    }
}
