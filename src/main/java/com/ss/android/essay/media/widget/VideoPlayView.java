/*
 * Wraps a platform VideoView that fills this frame and turns its callbacks and a 100 ms
 * main-thread poll into listener events. start, play and restart go through started, which reports
 * onPlayStart and posts the poll; resume posts the poll directly. pause, stop, completion and
 * error remove it. The poll reports progress and, when an end position is set, pauses there and
 * reports completion.
 */
package com.ss.android.essay.media.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * The preview and cut steps' player: the platform's video view over a media path, playing the
 * whole video or a range of it (ms), telling its listener how the play goes.
 */
public class VideoPlayView extends FrameLayout implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /** Hears the play; a step answers what it reads. */
    public interface VideoPlayListener {
        void onPlayStart();

        void onPlayComplete();

        void onPlayStop();

        void onPlayPause();

        /**
         * Its result becomes onError's return value; false, or no listener, leaves the error to
         * the platform video view.
         */
        boolean onPlayError(int what, int extra);

        default void onFirstFrame() {
        }

        default void onPlayProgress() {
        }

        default void onPlayBuffering() {
        }

        default void onPlayResume() {
        }
    }

    /**
     * Main-looper handler, so the poll and the listener calls it makes run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VideoPlayListener listener;
    private int startPosition;
    /**
     * End of the range in ms; 0, as start sets it, means no end, so playback runs to the file's
     * end.
     */
    private int endPosition;
    private boolean prepared;

    private final Runnable rangeCheck = new Runnable() {
        @Override
        public void run() {
            // While not yet prepared, the check keeps rescheduling, so a start issued before
            // preparation is still watched; once prepared, a video that is not playing ends the
            // loop until the next start posts it.
            if (!isPlaying()) {
                if (!prepared) {
                    handler.postDelayed(this, 100);
                }
                return;
            }
            if (listener != null) {
                listener.onPlayProgress();
            }
            // Example: play(2000, 5000) seeks to 2000 ms; the first tick at or past 5000 ms
            // pauses, so the listener hears onPlayPause and then onPlayComplete, and the loop
            // ends.
            if (endPosition > 0 && getCurrentPosition() >= endPosition) {
                pause();
                if (listener != null) {
                    listener.onPlayComplete();
                }
                return;
            }
            handler.postDelayed(this, 100);
        }
    };

    private final VideoView video;

    public VideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        video = new VideoView(context);
        addView(video, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        video.setOnPreparedListener(this);
        video.setOnCompletionListener(this);
        video.setOnErrorListener(this);
    }

    public void setMediaPath(String path) {
        prepared = false;
        video.setVideoPath(path);
    }

    public boolean isPlaying() {
        return video.isPlaying();
    }

    public int getDuration() {
        return video.getDuration();
    }

    public int getCurrentPosition() {
        return video.getCurrentPosition();
    }

    public void setPlayListener(VideoPlayListener listener) {
        this.listener = listener;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public int getEndPosition() {
        return endPosition;
    }

    /** Plays the whole video, on from where a pause left it. */
    public void start() {
        // Clearing the range keeps an earlier play's end from cutting this run short.
        startPosition = 0;
        endPosition = 0;
        video.start();
        started();
    }

    /** Plays from start to end (ms): true once asked. */
    public boolean play(int start, int end) {
        startPosition = start;
        endPosition = end;
        video.seekTo(start);
        video.start();
        started();
        return true;
    }

    public boolean playRange(int start, int end) {
        return play(start, end);
    }

    /** Goes on from where it was paused: true once asked. */
    public boolean resume() {
        video.start();
        if (listener != null) {
            listener.onPlayResume();
        }
        handler.post(rangeCheck);
        return true;
    }

    public void restart() {
        // Replays from the stored start, or from 0 after start(), keeping the stored end.
        video.seekTo(startPosition);
        video.start();
        started();
    }

    public void pause() {
        video.pause();
        handler.removeCallbacks(rangeCheck);
        if (listener != null) {
            listener.onPlayPause();
        }
    }

    public void stop() {
        video.stopPlayback();
        handler.removeCallbacks(rangeCheck);
        if (listener != null) {
            listener.onPlayStop();
        }
    }

    private void started() {
        if (listener != null) {
            listener.onPlayStart();
        }
        handler.post(rangeCheck);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The flag limits onFirstFrame to one call per media path; setMediaPath clears it.
        if (!prepared) {
            prepared = true;
            if (listener != null) {
                listener.onFirstFrame();
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Fires when the file plays to its own end, as after start() or when a set end lies past
        // it; otherwise the poll reports completion first.
        handler.removeCallbacks(rangeCheck);
        if (listener != null) {
            listener.onPlayComplete();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        handler.removeCallbacks(rangeCheck);
        return listener != null && listener.onPlayError(what, extra);
    }
}
