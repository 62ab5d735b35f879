/*
 * Wraps a TTMediaPlayer as an ILivePlayer. The constructor creates and configures the player. Its
 * callbacks are turned into PlayerMessage values and passed to the single MessageListener, called
 * directly on the callback's thread. Every method checks the player first, so after release drops
 * it, calls do nothing and queries return false or 0.
 */
package com.alvabex.feature.fantasy.player;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.view.Surface;

import com.bytedance.common.utility.Logger;
import com.alvabex.feature.fantasy.config.FantasySettings;
import com.alvabex.feature.fantasy.utils.FantasyLogger;
import com.alvabex.feature.fantasy.utils.PlayerMonitor;
import com.ss.ttm.player.MediaPlayer;
import com.ss.ttm.player.TTMediaPlayer;
import com.ss.ttm.player.TTPlayerConfiger;

import java.io.IOException;

public class TTLivePlayer implements ILivePlayer {
    private final static String TAG = TTLivePlayer.class.getSimpleName();
    private Context context;
    private MediaPlayer player;
    private boolean renderStarted;
    private MessageListener messageListener;

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            // Prepared is reported only while the player has not been released.
            if (player != null) {
                if (messageListener != null) {
                    messageListener.onMessage(PlayerMessage.PLAYER_PREPARED, "player is prepared");
                }
            }
        }
    };

    private MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
            // Landscape video, where width exceeds height, gets option 36 set to 0; any other
            // shape, square included, gets 2.
            if (width > height) {
                mediaPlayer.setIntOption(36, 0);
            } else {
                mediaPlayer.setIntOption(36, 2);
            }

            if (messageListener != null) {
                // Packs width into the low 16 bits and height above it, so 1280 by 720 gives 720
                // << 16 | 1280 = 47187200.
                messageListener.onMessage(PlayerMessage.VIDEO_SIZE_CHANGED, width | (height << 16));
            }
        }
    };

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            if (messageListener != null) {
                messageListener.onMessage(PlayerMessage.COMPLETE_PLAY, "play complete");
            }
        }
    };

    private final MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        // These counters live inside the listener, so the throttle spans the whole life of this
        // player.
        private long lastReportTime = 0;
        private int errorCount = 0;

        @Override
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            // A what of 0 skips logging and reporting, but the error message below is still sent.
            if (what != 0) {
                String errString = mediaPlayer.getStringOption(5002);
                if (errString != null) {
                    Logger.e(TAG, errString);
                }
                if (!renderStarted) {
                    renderStarted = true;
                }
                // Example: a first error at time t reports with count 1, since lastReportTime
                // starts at 0. Errors at t+10s and t+30s only count, and one at t+70s reports
                // count 3 and restarts the count.
                errorCount++;
                long now = System.currentTimeMillis();
                // 每分钟最多上报一次
                if (now - lastReportTime > 60 * 1000) {
                    PlayerMonitor.getInstance().reportUrlIpInfo(mediaPlayer.getDataSource(), mediaPlayer.getStringOption(71), mediaPlayer.getPlayerType(), errString, errorCount);
                    lastReportTime = now;
                    errorCount = 0;
                }
            }
            if (messageListener != null) {
                // The extra code is sent as a String, which LivePlayerManager may parse back into
                // an int.
                messageListener.onMessage(PlayerMessage.MEDIA_ERROR, String.valueOf(extra));
            }
            return false;
        }
    };

    private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
            Logger.d(TAG, "onInfo, what:" + what + ",extra:" + extra);
            // Every info event is first forwarded as MEDIA_INFO carrying extra. The what values 3,
            // 701 and 702 then also become START_RENDER, MEDIA_BUFFER_START and MEDIA_BUFFER_END.
            if (messageListener != null) {
                messageListener.onMessage(PlayerMessage.MEDIA_INFO, extra);
            }
            if (what == 3) {
                renderStarted = true;
                if (messageListener != null) {
                    messageListener.onMessage(PlayerMessage.START_RENDER, "player start render");
                }
            }

            if (what == 701) {
                if (messageListener != null) {
                    messageListener.onMessage(PlayerMessage.MEDIA_BUFFER_START, "player buffer start");
                }
            }

            if (what == 702) {
                if (messageListener != null) {
                    messageListener.onMessage(PlayerMessage.MEDIA_BUFFER_END, "player buffer end");
                }
            }

            return false;
        }
    };

    private MediaPlayer.OnLogListener logListener = new MediaPlayer.OnLogListener() {
        @Override
        public void onLogInfo(MediaPlayer mp, String info) {
            Logger.d(TAG, "onLogInfo, " + info);
        }
    };


    public TTLivePlayer(Context context, long bufferMs) {
        this.context = context;
        configure(bufferMs);
    }

    private void configure(long bufferMs) {
        // These global configurer values are set before the player is created.
        TTPlayerConfiger.setValue(2, false);
        TTPlayerConfiger.setValue(1, true);
        player = TTMediaPlayer.create(context);
        player.setOnPreparedListener(preparedListener);
        player.setOnErrorListener(errorListener);
        player.setOnInfoListener(infoListener);
        player.setOnLogListener(logListener);
        player.setOnCompletionListener(completionListener);
        player.setOnVideoSizeChangedListener(videoSizeListener);
        if (bufferMs > 0) {
            // Buffer time in whole seconds, truncated: 2500 ms gives 2 and 800 ms gives 0, while a
            // value of 0 or less skips the option.
            int mBufferTime = (int) (bufferMs / 1000);
            player.setIntOption(15, mBufferTime);
        }
        // A setting of 0 maps to 0, and any other value maps to 1.
        if (FantasySettings.getInstance().liveePlayerHurryType.getValue().intValue() == 0) {
            player.setIntOption(84, 0);
        } else {
            player.setIntOption(84, 1);
        }
        player.setIntOption(81, 10);
        player.setIntOption(83, 1);
        player.setIntOption(9, 2000000);
        // Looping is on for every player this class creates.
        player.setLooping(true);
        FantasyLogger.logWithPrefix("isOsPlayer: " + player.isOSPlayer(), TAG);
    }


    @Override
    public void reset() {
        logAction("reset");
        // renderStarted is cleared on each reset.
        if (player != null) {
            renderStarted = false;
            player.reset();
        }
    }

    @Override
    public void setDataSource(String streamUrl) throws IOException {
        logAction("setDataSource");
        if (player != null) {
            player.setDataSource(streamUrl);
        }
    }

    @Override
    public void setDataSource(final Context context, final Uri data) {
        try {
            if (player != null) {
                player.setDataSource(context, data);
            }
        } catch (Throwable e) {
            Logger.e(TAG, "setDataSource failed: " + e);
        }
    }

    @Override
    public void prepareAsync() {
        logAction("prepareAsync");
        if (player != null) {
            // Option 38 is set to 0 again before every prepare.
            player.setIntOption(38, 0);
            player.prepareAsync();
        }
    }

    @Override
    public void start() {
        logAction("start");
        if (player != null) {
            player.start();
        }
    }

    @Override
    public void stop() {
        logAction("stop");
        if (player != null) {
            player.stop();
        }
    }

    @Override
    public void setMute(boolean mute) {
        if (player != null) {
            player.setIsMute(mute);
        }
    }

    @Override
    public void release() {
        logAction("release");
        if (player != null) {
            try {
                // Release is asynchronous and any exception is swallowed; the field is dropped
                // either way.
                player.releaseAsync();
            } catch (Throwable e) {
            }
            player = null;
        }
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public void setSurface(Surface surface) {
        logAction("setSurface");
        if (player != null) {
            player.setSurface(surface);
            // Each new surface also asks to keep the screen on during playback.
            player.setScreenOnWhilePlaying(true);
        }
    }

    @Override
    public void setMessageListener(MessageListener messageListener) {
        this.messageListener = messageListener;
    }

    @Override
    public int getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int sec) {
        if (player != null) {
            player.seekTo(sec);
        }
    }

    @Override
    public float getVolume() {
        if (context == null) {
            return 0;
        }
        // Reports the system music stream volume, not the player volume set by setVolume, and
        // gives 0 without a context or AudioManager.
        AudioManager audioMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        float streamVolume = audioMgr == null ? 0 : audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        return streamVolume < 0 ? 0 : streamVolume;
    }

    @Override
    public void setVolume(float volume, float secondVolume) {
        if (player != null) {
            player.setVolume(volume, secondVolume);
        }
    }

    @Override
    public boolean isOSPlayer() {
        // Returns false once the player is released, so LivePlayerManager's retry treats a
        // released player like one that is not a system player.
        return player != null ? player.isOSPlayer() : false;
    }

    private void logAction(String action) {
        FantasyLogger.logWithPrefix(action, TAG);
    }
}
